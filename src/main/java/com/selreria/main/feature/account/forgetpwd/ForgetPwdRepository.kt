/*
 * Sends a password reset request made of the area code, phone, new password and verification code.
 */
package com.selreria.main.feature.account.forgetpwd

import com.selreria.common.api.ApiService
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @description: 找回密码
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ForgetPwdRepository {

    private val api = ApiService.getApi()

    /**
     * 忘记密码,重置密码
     */
    suspend fun resetPassword(area_code: String?, login_phone: String?, pwd: String?, code: String?) {
        // A null area code or password is sent as an empty string, while phone and code are passed
        // as they are.
        api.forgetPassword(area_code ?: "",login_phone,pwd ?: "",code).apiData()
    }
}
