/*
 * Maps user roles, super admin, user, anchor and tester, to integer codes 1 to 4 via value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 用户类型：1，超级管理员；2，普通用户；3，主播；4，测试人员
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class UserTypeEnum(private val value : Int) {
    SUPER_MANAGER(1),
    USER(2),
    ANCHOR(3),
    TESTER(4);

    fun value() : Int {
        return value
    }
}
