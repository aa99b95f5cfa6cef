/*
 * Maps live menu kinds to integer codes 0 to 2 via value(), with NONE as 0.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LiveMenuTypeEnum(private val value: Int) {
    NONE(0),
    JOY_TOY(1),
    BANNER(2),
    ;

    fun value() = value
}
