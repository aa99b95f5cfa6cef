package com.selreria.betting

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Callback receiving a tapped odd together with the adapter position of its row.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
interface OddClickListener<T> {
    fun onOddClick(t: T, position: Int)
}
