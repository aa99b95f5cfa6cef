package com.selreria.game.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Adds a right offset to every item except the last one.
 * @param offset Offset space (px)
 * */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LastItemRightOffset(
    private val offset: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // If there is no adapter, size is 0, so the limit is -1 and no item gets an offset.
        val position = parent.getChildAdapterPosition(view)
        val size = parent.adapter?.itemCount ?: 0
        // For example, with 5 items, positions 0 to 3 get the offset and position 4 does not.
        if (position < (size - 1)) outRect.right = offset
    }
}
