/*
 * Reads string values from the app's manifest meta-data through a single-value enum.
 * getMetaDataString turns a missing package, a missing key or a null value into an empty string.
 * The invite code falls back to AppConfigHolder.channelName when the ANDROID_CHANNEL entry is
 * blank.
 */
package com.selreria.common.utils

import android.content.Context
import android.content.pm.PackageManager
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class SysMetaUtil {
    INSTANCE;

    fun getFinalInviteCode() =getMetaDataString(AppContext.application, "ANDROID_CHANNEL").takeIf {
        !it.isNullOrBlank()
    }?:AppConfigHolder.channelName

    /**
     * Only NameNotFoundException is caught; in that case meta stays empty and is returned as "".
     */
    fun getMetaDataString(context: Context, key: String): String{
        var meta: String? = ""
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            meta = ai.metaData.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return meta?:""
    }

    fun getHHTraceKey() = getMetaDataString(AppContext.application, "com.HHTraceSDK.APP_KEY")

    fun getOpenInstallKey() = getMetaDataString(AppContext.application, "com.openinstall.APP_KEY")
}
