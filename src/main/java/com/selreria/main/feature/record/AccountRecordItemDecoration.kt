/*
 * Adds a 1dp gap below every row, plus a 3dp top gap on the row at adapter position 0.
 */
package com.selreria.main.feature.record

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

class AccountRecordItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position (-1) gets only the bottom gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = SmartUtil.dp2px(3f)
            outRect.bottom = SmartUtil.dp2px(1f)
        } else outRect.bottom = SmartUtil.dp2px(1f)
    }
}
