package com.selreria.common.api

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object RetrofitManager {
    /**
     * Both instances are built once, when the object is first used, from the domain config at that
     * moment. The accessors below rebuild them when the config changes.
     */
    private var retrofitMain: Retrofit = buildRetrofit()
    private var retrofitAlt: Retrofit = buildRetrofitAlt()
    /**
     * This one is never rebuilt, so its base URL does not follow the domain configuration.
     */
    val defaultRetrofit: Retrofit = Retrofit.Builder()
        .client(HttpClientProvider.shortClient)
        .baseUrl("http://203.0.113.1")
        .addConverterFactory(DefaultConverterFactory())
        .build()

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(HttpClientProvider.client)
            .baseUrl(AppConfigHolder.getDomainConfig().apiUrl)
            .addConverterFactory(retrofit2.a.a.a_2.a(GsonHolder.gson))
            .build()
    }

    /**
     * Same as buildRetrofit, except that it runs on HttpClientProvider.timeoutClient.
     */
    private fun buildRetrofitAlt(): Retrofit {
        return Retrofit.Builder()
            .client(HttpClientProvider.timeoutClient)
            .baseUrl(AppConfigHolder.getDomainConfig().apiUrl)
            .addConverterFactory(retrofit2.a.a.a_2.a(GsonHolder.gson))
            .build()
    }

    // Rebuilt whenever the configured API URL no longer matches the base URL
    fun getRetrofitAlt(): Retrofit {
        // Holding the object lock stops two callers from both rebuilding and swapping the shared
        // instance.
        synchronized(this) {
            try {
                if (retrofitAlt.baseUrl() != AppConfigHolder.getDomainConfig().apiUrl.toHttpUrl()) {
                    retrofitAlt = buildRetrofitAlt()
                }
            } catch (e: Exception) {
                // If the configured URL cannot be parsed, the error is only logged and the
                // previous instance is returned unchanged.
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
                    if (retrofitMain.baseUrl() != AppConfigHolder.getDomainConfig().apiUrl.toHttpUrl()) {
                        retrofitMain = buildRetrofit()
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
                return retrofitMain
            }
        }
}
