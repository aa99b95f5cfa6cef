/*
 * Puts offset pixels on the right of every item except the last, so no space trails the list.
 */
package com.selreria.game.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 除最后一项外，每项右侧留出 offset 间距
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LastItemRightOffsetAlt(private val offset: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutPosition = parent.getChildAdapterPosition(view)
        val size = parent.adapter?.itemCount ?: 0
        // For example, with 4 items, positions 0 to 2 get the offset and position 3 does not; with
        // no adapter, size is 0 and nothing does.
        if (layoutPosition < size - 1) {
            outRect.right = offset
        }
    }
}
