/*
 * Fetches the user's balance and the global settings from ApiService, and keeps the results in
 * shared holders. updateBalance writes into the current UserLiveData value. loadGlobalConfig picks
 * a settings source, indexes VIP and guard entries by id, preloads their icons, then stores the
 * result in AppConfigHolder.globalConfig for other code to read.
 */
package com.selreria.common.base

import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.cache.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.DateUtils
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.coroutines.delay

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class AppConfigLoader {
    /**
     * Waits `time` ms first, so zero fetches at once. If UserLiveData holds no user, the fetched
     * balance is dropped.
     */
    suspend fun updateBalance(time: Long = 0) {
        delay(time)
        val balance = ApiService.getApi().getBalance().apiData()
        UserLiveData.getInstance().value?.apply {
            // A null balance is stored as 0.0.
            this.balance = balance.balance ?: 0.0
            // Assigns the same object back so observers are notified of the changed field.
            UserLiveData.getInstance().value = this
        }
    }

    suspend fun loadGlobalConfig(): GlobalConfig {
        // Uses the static config file when a sapi path is set, falling back to the API on failure
        val setting  = AppConfigHolder.domainConfig.sapi.let {
            // A null or blank sapi goes straight to the API, with no fallback.
            if (it.isNullOrBlank()) {
                ApiService.getApi().getGlobalSetting().apiData()
            } else {
                try {
                    val url = buildString {
                        append(AppConfigHolder.domainConfig.getPublicUrl() + AppConfigHolder.domainConfig.sapi + "Setting_Global.json")
                        // The query suffix comes from DateUtils.getTimeMinute(), so the URL
                        // changes whenever that value changes.
                        append("?${DateUtils.getTimeMinute()}")
                    }
                    ApiService.getApi().getGlobalConfigByUrl(url).apiData()
                } catch (e: Exception) {
                    ApiService.getApi().getGlobalSetting().apiData()
                }
            }
        }

        setting.vip?.forEach { vip ->
            if (!vip?.id.isNullOrEmpty()) {
                // VIPs with a null or empty id are left out of vipMap, but their icons are still
                // preloaded below.
                setting.vipMap[vip!!.id!!] = vip
            }
            vip?.icon_uri?.let { ImageLoader.preload(it) }
        }

        setting.guard?.forEach { guard ->
            if (!guard?.id.isNullOrEmpty() && !guard?.iconUri.isNullOrEmpty()) {
                // A guard is mapped only when it has both an id and an icon URI.
                setting.guardIconMap[guard!!.id!!] = guard.iconUri!!
            }
            guard?.iconUri?.let { ImageLoader.preload(it) }
        }

        AppConfigHolder.globalConfig = setting
        return setting
    }
}
