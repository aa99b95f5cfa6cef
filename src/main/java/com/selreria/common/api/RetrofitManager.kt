/*
 * Holds the app's Retrofit instances: a main one and an alternate one that share the configured
 * API base URL and the Gson converter but use different OkHttp clients, plus a fixed instance on
 * the short client. The two API instances are built as soon as the object is first touched, then
 * swapped lazily: under the object's lock, each accessor checks the stored base URL against
 * AppConfigHolder's current API URL and rebuilds on a mismatch. An instance that a caller keeps
 * stays bound to the URL it was built with.
 */
package com.selreria.common.api

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object RetrofitManager {
    private var retrofitMain: Retrofit = buildRetrofit()
    private var retrofitAlt: Retrofit = buildRetrofitAlt()
    /**
     * No accessor here rebuilds this instance, so domain config changes never reach it, and its
     * responses go through TextConverterFactory instead of Gson.
     */
    val defaultRetrofit: Retrofit = Retrofit.Builder()
        .client(HttpClientProvider.getShortClient())
        .baseUrl("http://203.0.113.1")
        .addConverterFactory(TextConverterFactory())
        .build()

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(HttpClientProvider.getClient())
            .baseUrl(AppConfigHolder.domainConfig.getApiUrl())
            .addConverterFactory(GsonConverterFactory.create(GsonHolder.gson))
            .build()
    }

    /**
     * Same as buildRetrofit, except that it runs on HttpClientProvider.getTimeoutClient().
     */
    private fun buildRetrofitAlt(): Retrofit {
        return Retrofit.Builder()
            .client(HttpClientProvider.getTimeoutClient())
            .baseUrl(AppConfigHolder.domainConfig.getApiUrl())
            .addConverterFactory(GsonConverterFactory.create(GsonHolder.gson))
            .build()
    }

    // Rebuilt whenever the configured API URL no longer matches the base URL
    fun getRetrofitAlt(): Retrofit {
        // Both accessors lock the same monitor, so the check and rebuild of one instance never
        // interleaves with the other's.
        synchronized(this) {
            try {
                // The URLs are compared as parsed HttpUrl values. If toHttpUrl throws on a
                // malformed configured URL, the catch logs it and the previous instance is
                // returned unchanged.
                if (retrofitAlt.baseUrl() != AppConfigHolder.domainConfig.getApiUrl().toHttpUrl()) {
                    retrofitAlt = buildRetrofitAlt()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            return retrofitAlt
        }
    }

    // Rebuilt whenever the configured API URL no longer matches the base URL
    val retrofit: Retrofit
        get() {
            synchronized(this) {
                try {
                    if (retrofitMain.baseUrl() != AppConfigHolder.domainConfig.getApiUrl().toHttpUrl()) {
                        retrofitMain = buildRetrofit()
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
                return retrofitMain
            }
        }
}
