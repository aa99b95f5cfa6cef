package com.selreria.betting

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Callback receiving an item together with its index.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
fun interface IndexedCallback<T> {
    /**
     * As a fun interface, it accepts a Kotlin lambda taking item and index.
     */
    fun onItem(item: T, index: Int)
}
