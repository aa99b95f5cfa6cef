/*
 * Maps live-room management actions, admin, mute and kick, to integer codes 1 to 3 via value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 管理类型：1，管理员；2，禁言；3，踢人
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class ManageTypeEnums(private val value : Int) {
    ADMIN(1),
    SHUT_UP(2),
    BAN(3);

    fun value() : Int {
        return value
    }
}
