/*
 * Names the editable user profile fields by the snake_case string keys that value() returns, such
 * as "anchor_height".
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 用户修改资料字段的枚举
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class UserFieldEnum(private val value: String) {
    NICKNAME("nickname"),
    CONTACT("contact"),
    ANCHOR_HEIGHT("anchor_height"),
    ANCHOR_WEIGHT("anchor_weight");

    fun value(): String {
        return value
    }
}
