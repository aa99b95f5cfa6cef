/*
 * Maps live title kinds to integer codes 0 to 5 via value(), with NONE as 0.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LiveTitleTypeEnum(private val value: Int) {
    NONE(0),
    RED(1),
    POP(2),
    SUPER(3),
    STAR(4),
    TODAY(5),
    ;

    fun value() = value
}
