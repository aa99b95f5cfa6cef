package com.selreria.game.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LastItemRightOffsetSafe(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Here position is the adapter position and size is the item count. If there is no adapter, size is 0
        // and no item matches.
        val position = parent.getChildAdapterPosition(view)
        val size = parent.adapter?.itemCount ?: 0
        if (position < size - 1) {
            outRect.right = offset
        }
    }
}
