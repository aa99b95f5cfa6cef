/*
 * Gathers login and sign-up request fields in an immutable data class; all fourteen are nullable
 * Strings defaulting to null, so a caller passes by name just the ones a login type needs, and
 * copy and equals cover every field.
 */
package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LoginParams(
        val phone: String? = null, //手机号
        val phone_area_code: String? = null, //手机地区号
        val email: String? = null, //邮箱
        val device_id: String? = null, //设备ID
        val check_type: String? = null,  //登录类型
        val verify_code: String? = null, //验证码
        val password: String? = null,  //密码
        val sign: String? = null,  //签名sign
        val invite_code: String? = null,  //邀请码
        val appsflyer_id: String? = null,
        val registration_id: String? = null,  //推送id
        val force_new: String? = null,
        val facebook_token: String? = null,  //facebook token
        val google_token: String? = null  //google token
)
