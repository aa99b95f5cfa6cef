/*
 * Fetches the latest app version info in the background and keeps it in cachedUpdate. checkUpdate
 * launches a coroutine on the IO dispatcher that tries the request up to three times, waiting five
 * seconds before the second and third tries. The first success calls onComplete and stops, and
 * only a third failure reaches onError. ApiHolder lazily builds the Retrofit UpdateApi from the
 * configured API URL, while the request itself goes through ApiService.
 */
package com.selreria.update.network

import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.update.UpdateApkBean
import com.selreria.common.utils.LogUtils
import com.selreria.update.UpdateCallback
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 文件描述: 网络请求管理类
 **/
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
object UpdateManager {
    /**
     * Kotlin's default lazy is synchronized, so ApiHolder runs at most once, on first access to
     * value.
     */
    private val apiLazy = lazy(ApiHolder)
    var cachedUpdate: UpdateApkBean? = null

    private object ApiHolder:()-> UpdateApi{
        private fun createApi(): UpdateApi {
            return ApiClient.createService(
                AppConfigHolder.domainConfig.getApiUrl(),
                UpdateApi::class.java
            )
        }

        override fun invoke(): UpdateApi {
            return createApi()
        }
    }

    private suspend fun requestUpdate(appVersion: String) {
        // The type sent with the version is 3 for special users and 4 for everyone else.
        val type = if(AppConfigHolder.isSpecialUser()) 3 else 4
        val apiResponse = ApiService.getApi().getAppVersion(appVersion,type)
        // Written from the IO coroutine; each successful request replaces the earlier value.
        cachedUpdate = apiResponse.apiData()
    }

    // 检测更新
    fun checkUpdate(
        appVersion:String,
        callback: UpdateCallback
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                requestUpdate(appVersion)
                // Callbacks run on an IO thread. An exception thrown by onComplete lands in the
                // catch below and counts as a failed try.
                callback.onComplete()
                return@launch
            } catch (e1: Exception) {
                LogUtils.e("LocalUpdate-launch-e1-$e1")
            }
            try {
                delay(5000L)
                requestUpdate(appVersion)
                callback.onComplete()
                return@launch
            } catch (e2: Exception) {
                LogUtils.e("LocalUpdate-launch-e2-$e2")
            }
            try {
                delay(5000L)
                requestUpdate(appVersion)
                callback.onComplete()
                return@launch
            } catch (e3: Exception) {
                LogUtils.e("LocalUpdate-launch-e3-$e3")
                // The first two exceptions are only logged; this third one is passed to the
                // caller.
                callback.onError(e3)
            }
        }
    }
}
