/*
 * Maps login check methods to numeric codes held as strings, from "0" for TOURIST up to "4", read
 * through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LoginCheckTypeEnum(private val value: String) {
    TOURIST("0"),//游客
    PHONE_CODE("1"),//手机验证码
    EMAIL_CODE("2"),//邮箱验证码
    PHONE_PWD("3"),//手机密码
    EMAIL_PWD("4"),//邮箱密码
    ;

    fun value() = value
}
