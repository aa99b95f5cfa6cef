/*
 * Allows vertical scrolling only while canScrollVertically is true and the base manager also
 * allows it.
 */
package com.selreria.theme.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Vertical layout manager whose scrolling can be switched off.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class ScrollableLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    var canScrollVertically: Boolean = true

    /**
     * RecyclerView checks this before it scrolls by touch or fling, so false freezes the list.
     */
    override fun canScrollVertically(): Boolean = canScrollVertically && super.canScrollVertically()
}
