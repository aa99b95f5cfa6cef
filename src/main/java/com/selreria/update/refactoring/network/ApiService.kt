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
            return Retrofit.Builder()
                .client(
                    OkHttpClient.Builder()
                        .b(15, TimeUnit.SECONDS)
                        .c(120, TimeUnit.SECONDS)
                        .d(120, TimeUnit.SECONDS)
                        .a(
                            HostVerifierHolder.sslSocketFactory(),
                            HostVerifierHolder.trustManager()
                        )
                        .a(HostVerifierHolder.hostnameVerifier())
                        .build()
                )
                .baseUrl("http://test.com")
                .build()
                .create(ApiService::class.java)
        }

        val apiService: ApiService
            get() = RetrofitManager.getApiRetrofit().create(ApiService::class.java)
    }
}
