package com.selreria.game.utils

import androidx.recyclerview.widget.GridLayoutManager

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * The first two items take one span each, every later item takes two spans.
 * */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class WideSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * With a 2-span grid, positions 0 and 1 share the first row and each later item fills a whole
     * row.
     */
    override fun getSpanSize(position: Int) =
        if (position > 1) 2 else 1
}
