/*
 * Wraps ApiService calls for login, registration, verification codes, account binding and password
 * recovery. Password, code and social logins build their request with loginParams, which adds the
 * device id, invite code, AppsFlyer id and push registration id to the credentials, and then go
 * through login. Login calls the API and saves the login state with the device id and phone.
 * Registration builds its own RegisterParams with the same device fields and saves state the same
 * way. The remaining methods pass their arguments to a single API call each and return its apiData
 * result.
 */
package com.selreria.main.feature.account.login

import com.appsflyer.AppsFlyerLib
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppContext
import com.selreria.common.data.entitys.Code
import com.selreria.common.data.entitys.user.LoginParams
import com.selreria.common.data.entitys.user.RegisterParams
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.LoginCheckTypeEnum
import com.selreria.common.utils.DeviceLoginUtil
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.feature.splash.LoginManager
import com.selreria.main.jpush.JPushManager
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * The account calls of the login screens. Every call that logs a user in or registers one stores
 * the user as the tourist login does, so the calls after it (set password, user info) carry its
 * token.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class LoginRepository {

    /**
     * This is a getter, so ApiService.getApi() is called on every access instead of being cached
     * in this class.
     */
    private val api get() = ApiService.getApi()

    /**
     * Google and Facebook logins pass a null checkType, which leaves check_type null and sets only
     * the matching social token.
     */
    private fun loginParams(
        checkType: LoginCheckTypeEnum?,
        phone: String? = null,
        areaCode: String? = null,
        email: String? = null,
        password: String? = null,
        code: String? = null,
        facebookToken: String? = null,
        googleToken: String? = null,
    ) = LoginParams(
        phone = phone,
        phone_area_code = areaCode,
        email = email,
        device_id = DeviceLoginUtil.INSTANCE.getDeviceId(),
        check_type = checkType?.value(),
        verify_code = code,
        password = password,
        invite_code = SysMetaUtil.INSTANCE.getFinalInviteCode(),
        appsflyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.application),
        registration_id = JPushManager.instance.registrationId,
        facebook_token = facebookToken,
        google_token = googleToken,
    )

    /**
     * The login state is saved only after apiData returns a user. A null device id or phone is
     * saved as an empty string, so an email login saves an empty phone.
     */
    private suspend fun login(params: LoginParams): User {
        val user = api.login(params).apiData()
        LoginManager().saveLoginState(params.device_id ?: "", params.phone ?: "", user)
        return user
    }

    /**
     * Email registration passes a null phone, which is saved as an empty string. reg_type takes
     * the same value as check_type would for that enum.
     */
    private suspend fun register(checkType: LoginCheckTypeEnum, phone: String?, areaCode: String?, email: String?, code: String): User {
        val params = RegisterParams(
            phone = phone,
            phone_area_code = areaCode,
            email = email,
            device_id = DeviceLoginUtil.INSTANCE.getDeviceId(),
            reg_type = checkType.value(),
            verify_code = code,
            invite_code = SysMetaUtil.INSTANCE.getFinalInviteCode(),
            appsflyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.application),
            registration_id = JPushManager.instance.registrationId,
        )
        val user = api.register(params).apiData()
        LoginManager().saveLoginState(params.device_id ?: "", phone ?: "", user)
        return user
    }

    suspend fun loginWithEmailPassword(email: String, pwd: String) =
        login(loginParams(LoginCheckTypeEnum.EMAIL_PWD, email = email, password = pwd))

    suspend fun loginWithPhonePassword(cc: String, phone: String, pwd: String) =
        login(loginParams(LoginCheckTypeEnum.PHONE_PWD, phone = phone, areaCode = cc, password = pwd))

    /** Anchors log in with their user name and password. */
    suspend fun loginByCredential(cc: String, phone: String, pwd: String): User {
        // This path skips loginParams: only the area code, phone, password and push registration
        // id are sent. The device id is fetched separately, only to save the login state.
        val user = api.loginByUserName(cc, phone, pwd, JPushManager.instance.registrationId).apiData()
        LoginManager().saveLoginState(DeviceLoginUtil.INSTANCE.getDeviceId(), phone, user)
        return user
    }

    suspend fun loginWithEmailCode(email: String, code: String) =
        login(loginParams(LoginCheckTypeEnum.EMAIL_CODE, email = email, code = code))

    suspend fun loginWithPhoneCode(cc: String, phone: String, code: String) =
        login(loginParams(LoginCheckTypeEnum.PHONE_CODE, phone = phone, areaCode = cc, code = code))

    suspend fun loginWithGoogle(email: String, token: String) =
        login(loginParams(null, email = email, googleToken = token))

    /**
     * Unlike the Google variant, both the email and the token may be null here, and they are
     * passed through unchanged.
     */
    suspend fun loginWithFacebook(email: String?, token: String?) =
        login(loginParams(null, email = email, facebookToken = token))

    suspend fun registerWithEmailCode(email: String, code: String) =
        register(LoginCheckTypeEnum.EMAIL_CODE, null, null, email, code)

    suspend fun registerWithPhoneCode(cc: String, phone: String, code: String) =
        register(LoginCheckTypeEnum.PHONE_CODE, phone, cc, null, code)

    /**
     * codeType is sent as given, and checkToken may be null.
     */
    suspend fun requestCode(codeType: Int, email: String, sign: String, checkToken: String?): Code =
        api.getEmailCode(codeType, email, sign, checkToken).apiData()

    suspend fun requestCodeByType(cc: String, codeType: Int, phone: String, sign: String, checkToken: String?): Code =
        api.getSmsCode(cc, codeType, phone, sign, checkToken).apiData()

    /** The anchors' forgotten-password code. */
    suspend fun getVerifyCode(cc: String, phone: String, sign: String, checkToken: String?): Code =
        api.getForgetCode(cc, phone, sign, checkToken).apiData()

    /**
     * Returns the apiData result directly; the stored login state is not touched.
     */
    suspend fun bindEmail(email: String, code: String) = api.bindEmail(email, code).apiData()

    suspend fun bindPhone(cc: String, phone: String, code: String) = api.bindPhone(cc, phone, code).apiData()

    /** Checks a forgotten-password code sent by e-mail (code type 2). */
    suspend fun requestLoginCode(email: String, code: String) =
        api.checkCode(null, email, LoginCheckTypeEnum.EMAIL_CODE.value().toInt(), 2, code).apiData()

    /** Checks a forgotten-password code sent by SMS (code type 2). */
    suspend fun requestSmsCode(cc: String, phone: String, code: String) =
        api.checkCode(cc, phone, LoginCheckTypeEnum.PHONE_CODE.value().toInt(), 2, code).apiData()

    /** The anchors' check of a forgotten-password code. */
    suspend fun verifyCode(cc: String, phone: String, code: String) = api.checkForgetCode(cc, phone, code).apiData()

    /** Sets the password of the account just registered. */
    suspend fun setPassword(pwd: String) = api.setPassword(pwd).apiData()

    /**
     * The e-mail branch of password recovery. The code is sent together with the new password
     * rather than checked first here.
     */
    suspend fun resetPassword(email: String, pwd: String, code: String) =
        api.forgetEmailPassword(email, pwd, code).apiData()

    /**
     * The phone branch goes to forgetPhonePassword, a different endpoint from the forgetPassword
     * used by updateAccountInfo.
     */
    suspend fun changePassword(cc: String, phone: String, pwd: String, code: String) =
        api.forgetPhonePassword(cc, phone, pwd, code).apiData()

    /** The anchors' password reset. */
    suspend fun updateAccountInfo(cc: String, phone: String, pwd: String, code: String) =
        api.forgetPassword(cc, phone, pwd, code).apiData()
}
