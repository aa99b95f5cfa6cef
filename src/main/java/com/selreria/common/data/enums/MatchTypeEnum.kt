/*
 * Maps match listing tabs to string codes "1" through "4" in declaration order, returned by
 * value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class MatchTypeEnum(private val value: String) {
    ROLLING("1"),
    TODAY("2"),
    EARLY("3"),
    GATE("4");

    fun value(): String = value
}
