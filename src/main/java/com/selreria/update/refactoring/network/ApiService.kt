/*
 * Declares the Retrofit endpoints for the update feature: a version query that returns update info
 * wrapped in ApiResponse, and a streamed file fetch with an optional Range header. The companion
 * supplies two ways to get the service: one built from the shared RetrofitManager, and one with
 * its own OkHttp client that Downloader uses for file downloads.
 */
package com.selreria.update.refactoring.network

import com.selreria.common.api.HostVerifierHolder
import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.update.refactoring.bean.UpdateVersionInfo
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @GET("/App/App_Version/GetVersion")
    suspend fun getVersion(
        @Query("version") version: String,
        @Query("type") type: Int
    ):  ApiResponse<UpdateVersionInfo>

    @Streaming
    @GET
    suspend fun streamFile(
        @Url url: String,
        @Header("Range") range: String?
    ): Response<ResponseBody?>

    companion object ApiServiceFactory {
        fun buildApiService(): ApiService {
            // The long read and write timeouts suit large downloads, and the TLS socket factory,
            // trust manager and hostname check all come from HostVerifierHolder.
            return Retrofit.Builder()
                .client(
                    OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .sslSocketFactory(
                            HostVerifierHolder.getSslSocketFactory(),
                            HostVerifierHolder.getTrustManager()
                        )
                        .hostnameVerifier(HostVerifierHolder.getHostnameVerifier())
                        .build()
                )
                .baseUrl("http://test.com")
                .build()
                .create(ApiService::class.java)
        }

        // Creates a new service proxy on every access.
        val apiService: ApiService
            get() = RetrofitManager.retrofit.create(ApiService::class.java)
    }
}
