/*
 * Gives positions 0 and 1 one grid span each and every later position two spans.
 */
package com.selreria.game.utils

import androidx.recyclerview.widget.GridLayoutManager

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class WideSpanSizeLookupAlt : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        var sp = 1
        // For example, position 2 becomes 2 spans, position 1 stays 1.
        if(position > 1){
            sp++
        }
        return sp
    }
}
