/*
 * Maps animated gift formats to string codes, GIF to "2" and SVGA to "3"; value() returns the
 * code.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class AnimTypeEnum(private val value : String) {

    /**
     * GIF动画礼物
     */
    GIF("2"),

    /**
     * svga 动画礼物
     */
    SVGA("3");

    fun value() : String {
        return value
    }
}
