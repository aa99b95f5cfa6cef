/*
 * Builds Retrofit services backed by an OkHttp client that logs headers and wraps every response
 * body in ProgressResponseBody. The client takes its SSL socket factory, trust manager and
 * hostname verifier from HostVerifierHolder. createService builds a new client and Retrofit
 * instance on each call, with the given base URL and an RxJava2 call adapter. As a result,
 * progress events are posted for any body read through the services it creates.
 */
package com.selreria.update.network

import com.selreria.common.api.HostVerifierHolder
import com.selreria.common.utils.LogUtils
import com.selreria.update.config.ProgressResponseBody
import com.alberio.muf.plugin.ModuleAnnotation
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * 文件描述: Api网络请求类
 **/
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
object ApiClient {

    /**
     * Application interceptors run in the order they are added, so the logging one wraps the
     * progress one and sees the response after its body has been replaced; the read timeout is 40
     * seconds.
     */
    private fun buildClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(buildLoggingInterceptor())
            .addInterceptor(buildProgressInterceptor())
            .sslSocketFactory(HostVerifierHolder.getSslSocketFactory(), HostVerifierHolder.getTrustManager())
            .hostnameVerifier(HostVerifierHolder.getHostnameVerifier())
            .build()
    }

    private fun buildLoggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor { message ->
            LogUtils.d("updateLocal-OkHttp: $message")
        }.apply {
            // HEADERS logs request and response lines and headers through LogUtils.
            setLevel(HttpLoggingInterceptor.Level.HEADERS)
        }
    }

    private fun buildProgressInterceptor(): Interceptor {
        return Interceptor { chain ->
            intercept(chain)
        }
    }

    /**
     * A null body stays null. Otherwise the body is only wrapped here, and progress is reported
     * later as the caller reads it.
     */
    private fun intercept(chain: Interceptor.Chain): Response {
        // 获取原始响应
        val response = chain.proceed(chain.request())
        // 创建一个新的响应，替换原始响应的body为ProgressResponseBody类型
        return response.newBuilder()
            .body(response.body?.let { ProgressResponseBody(it) })
            .build()
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/'.
     */
    fun <T> createService(baseUrl: String, clazz: Class<T>): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        return retrofit.create(clazz)
    }
}
