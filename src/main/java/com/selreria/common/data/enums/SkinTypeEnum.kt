/*
 * Maps day and night skin modes to string codes "0" and "1" returned by value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class SkinTypeEnum(private val value: String) {

    /**
     * 白天模式
     */
    WHITE("0"),

    /**
     * 夜间模式
     */
    BLACK("1");

    fun value(): String {
        return value
    }
}
