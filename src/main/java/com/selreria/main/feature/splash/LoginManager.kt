/*
 * Handles sign-in state for guest device login and token refresh. loginByDeviceId signs the device
 * id, calls the login API and hands the returned user to saveLoginState. saveLoginState publishes
 * the user to UserLiveData, inserts it through the user DAO and writes the uid and phone to
 * SPHelper. refreshUserToken works on the user that saveLoginState published and updates its token
 * fields in place. Register reporting is triggered only for users whose user_is_register is 1.
 */
package com.selreria.main.feature.splash

import com.appsflyer.AppsFlyerLib
import com.fm.openinstall.OpenInstall
import com.torvelia.entry.AppInit
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.LoginParams
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.LoginCheckTypeEnum
import com.selreria.common.extensions.md5
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.DeviceLoginUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.jpush.JPushManager
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.Locale
import kotlinx.coroutines.delay

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class LoginManager {

    /**
     * 保存登录成功后的用户信息到 LiveData、数据库和 SP。
     */
    suspend fun saveLoginState(deviceId: String, phone: String, user: User) {
        UserLiveData.getInstance().setValue(user)
        AppDatabase.getInstance().userDao().insertUsers(user)
        SPHelper.saveUid(user.show_id)
        SPHelper.saveLastPhone(phone)

        LogUtils.ft("InviteCode-user.is_register=" + user.user_is_register)
        // At most one reporter runs: OpenInstall when its key is non-blank, otherwise
        // AppInit.release() when the other key is non-blank, and nothing when both are blank.
        if (user.user_is_register == 1) {
            delay(500)
            val openInstallKey: String = SysMetaUtil.INSTANCE.getOpenInstallKey()
            val hhTraceKey: String = SysMetaUtil.INSTANCE.getHHTraceKey()
            LogUtils.ft("InviteCode-reportRegister-splash-openInstallKey=$openInstallKey,hhTraceKey=$hhTraceKey")
            if (openInstallKey.isNotBlank()) {
                OpenInstall.reportRegister()
            } else if (hhTraceKey.isNotBlank()) {
                AppInit.release()
            }
        }
    }

    /**
     * 使用设备id以游客身份登录
     */
    suspend fun loginByDeviceId(mode: Int) {
        val deviceId = DeviceLoginUtil.INSTANCE.getDeviceId()
        // The signed text is "device_id=" plus the device id plus the VCODE_SIGN_KEY metadata
        // value, joined with no separator, then MD5-hashed and lower-cased.
        val sign = StringBuilder("device_id=")
            .append(deviceId)
            .append(
                SysMetaUtil.INSTANCE.getMetaDataString(
                    AppContext.application,
                    "VCODE_SIGN_KEY"
                )
            )
        LogUtils.i("loginByDeviceId: device_id=$deviceId")
        val signMd5: String = sign.toString().md5().lowercase(Locale.getDefault())
        // mode is sent as the force_new string, e.g. 1 becomes "1".
        val apiResponse = ApiService.getApi().login(
            LoginParams(
                device_id = deviceId,
                check_type = LoginCheckTypeEnum.TOURIST.value(),
                invite_code = SysMetaUtil.INSTANCE.getFinalInviteCode(),
                appsflyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.application),
                sign = signMd5,
                force_new = mode.toString(),
                registration_id = JPushManager.instance.registrationId
            )
        )
        // Only on response code 20018 is the returned show_id kept as AppConfigHolder.deviceId; a
        // missing result stores an empty string instead.
        if (apiResponse.code == "20018") {
            //保存游客id
            AppConfigHolder.deviceId = apiResponse.result?.show_id ?: ""
        }
        delay(100)
        // apiData() supplies the user that is saved; this login path always saves an empty phone.
        val user = apiResponse.apiData()
        saveLoginState(deviceId, "", user)
    }

    /**
     * 刷新 token，成功后更新 LiveData 中用户信息。
     */
    suspend fun refreshUserToken() {
        // Does nothing when no user is loaded.
        val user = UserLiveData.getInstance().value ?: return
        val apiResp = ApiService.getApi().refreshToken(
            JPushManager.instance.registrationId,
            AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.application) ?: ""
        )
        // A null token result leaves the user unchanged.
        val token = apiResp.apiData() ?: return
        // Both token_type and access_token must be non-empty; expires_in is copied along with them
        // without its own check. The same User object is changed and then set again so observers
        // are notified.
        if (!token.token_type.isNullOrEmpty() && !token.access_token.isNullOrEmpty()) {
            user.token_type = token.token_type
            user.access_token = token.access_token
            user.expires_in = token.expires_in
            UserLiveData.getInstance().setValue(user)
        }
    }
}
