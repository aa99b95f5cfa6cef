/*
 * Maps list ordering, followed-first or normal, to string codes "1" and "2" returned by value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class OrderTypeEnum(private val value : String) {
    IS_FOLLOW("1"),
    NORMAL("2");

    fun value() : String {
        return value
    }
}
