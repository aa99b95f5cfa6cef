/*
 * Adds 14 dp of bottom spacing under every RecyclerView item except the adapter's last one, so the
 * list has no trailing gap.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsItemDecorationExceptLast : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count is 0 and lastPosition is -1. With 5 items, lastPosition is 4,
        // so positions 0 to 3 get spacing.
        val itemCount = parent.adapter?.itemCount ?: 0
        val lastPosition = itemCount - 1
        if (lastPosition != position) {
            outRect.bottom = SmartUtil.dp2px(14.0f)
        }
    }
}
