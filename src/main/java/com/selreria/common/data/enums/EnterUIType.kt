package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class EnterUIType(private val value: Int) {

    /**
     * Codes run 1 to 11, while NONE is 0 but declared last. Ordinal therefore never equals
     * value().
     */
    REGISTER_PHONE(1),//注册手机
    REGISTER_EMAIL(2),//注册邮箱
    LOGIN_PHONE_CODE(3),//手机验证码登录
    LOGIN_EMAIL_CODE(4),//邮箱验证码登录
    LOGIN_PHONE_PWD(5),//手机密码登录
    LOGIN_EMAIL_PWD(6),//邮箱密码
    BIND_PHONE(7),//绑定手机
    BIND_EMAIL(8),//绑定邮箱
    FORGET_PWD_PHONE(9),//手机忘记密码
    FORGET_PWD_EMAIL(10),//邮箱忘记密码
    LOGIN_OFFLINE(11),
    NONE(0),//初始状态
    ;

    fun value() = value
}
