/*
 * Adds a 5dp gap above the first row and a 1dp gap below every row, with dp converted to pixels by
 * SmartUtil.
 */
package com.selreria.main.feature.room.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

class RoomManagerItemDecoration: RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = SmartUtil.dp2px(5f)
        }
        outRect.bottom = SmartUtil.dp2px(1f)
    }
}
