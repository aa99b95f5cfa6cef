/*
 * Listener receiving one result of type T; usable as a lambda.
 */
package com.selreria.common.callback

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
fun interface ValueCallback2<T> {
    fun onResult(value: T)
}
