/*
 * Adds 20 dp of right spacing to the first two adapter positions and 14 dp of bottom spacing to
 * every item except the last.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsItemDecorationFirstTwoAndLast : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0
        // With 3 items, position 2 is last and gets no bottom spacing, while positions 0 and 1 get
        // both offsets.
        val last = itemCount - 1 == position
        if (position < 2) {
            outRect.right = SmartUtil.dp2px(20.0f)
        }
        if (!last) {
            outRect.bottom = SmartUtil.dp2px(14.0f)
        }
    }
}
