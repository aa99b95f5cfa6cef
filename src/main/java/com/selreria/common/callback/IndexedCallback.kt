package com.selreria.common.callback

import com.alberio.muf.plugin.ModuleAnnotation

/** A list item picked, with its position. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
fun interface IndexedCallback<T> {
    fun onItem(bean: T, i: Int)
}
