/*
 * Holds the Retrofit service instances, which all share one OkHttp client and Gson converter.
 * initApi stays bound to the default service URL, while chatApi starts there and is rebuilt by
 * getChatApiFor whenever a different base URL is requested.
 */
package com.selreria.cssdk.network

import com.selreria.cssdk.SdkConfig
import com.selreria.cssdk.json.GsonProvider
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object ApiClient {
    val initApi = Retrofit.Builder()
        .client(OkHttpHolder.client)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
        .baseUrl(SdkConfig.DEFAULT_SERVICE_URL)
        .build()
        .create(InitApiService::class.java)

    var chatApi: ChatApiService = Retrofit.Builder()
        .client(OkHttpHolder.client)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
        .baseUrl(SdkConfig.DEFAULT_SERVICE_URL)
        .build()
        .create(ChatApiService::class.java)
        private set
    private var currentBaseUrl: String? = null

    fun getChatApiFor(baseUrl: String): ChatApiService {
        synchronized(this) {
            // currentBaseUrl starts null, so the first call rebuilds even for the default URL.
            // After getChatApiFor(a), a second call with a reuses the instance and a call with b
            // rebuilds it.
            if (baseUrl != currentBaseUrl) {
                chatApi = Retrofit.Builder()
                    .client(OkHttpHolder.client)
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
                    .baseUrl(baseUrl)
                    .build()
                    .create(ChatApiService::class.java)
                currentBaseUrl = baseUrl
            }
            return chatApi
        }
    }
}
