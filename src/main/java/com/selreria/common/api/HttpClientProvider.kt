/*
 * Builds the shared OkHttp clients, all using the TLS socket factory, trust manager and hostname
 * verifier from HostVerifierHolder. Requests on the main and short-timeout clients pass the logger
 * first, then headerInterceptor, which adds user-agent, role, auth and version headers. On the
 * network side, responseInterceptor checks JSON bodies for app-wide codes before returning a
 * rebuilt response. Both shared clients are built once when the object initializes.
 */
package com.selreria.common.api

import android.content.Intent
import android.webkit.WebSettings
import com.google.gson.JsonParser
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.entitys.SysMaintenance
import com.selreria.common.data.entitys.user.User
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SystemHelper
import com.alberio.apm.agent.impl.instrumentation.okhttp3.WsOkHttp3Instrumentation
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object HttpClientProvider {

    private val client: OkHttpClient = run {
        val builder = newClientBuilder()
        if (builder is OkHttpClient.Builder) WsOkHttp3Instrumentation.build(builder) else builder.build()
    }
    /**
     * getShortClient and getTimeoutClient both return this one instance. It fails fast, with 5 s
     * limits on every phase and no retry after a connection failure.
     */
    private val shortTimeoutClient: OkHttpClient = run {
        val builder = newClientBuilder()
            .retryOnConnectionFailure(false)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .callTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
        if (builder is OkHttpClient.Builder) WsOkHttp3Instrumentation.build(builder) else builder.build()
    }
    /**
     * Filled on the first request and reused while it stays non-blank.
     */
    private var appVersion: String = ""

    fun headerInterceptor(): Interceptor = Interceptor { chain ->
        if (chain.request().url.host == "http://203.0.113.1".toHttpUrl().host) {
            AppContext.application
                .sendBroadcast(Intent("com.selreria.action.app_error"))
        }

        val builder = chain.request().newBuilder()
        builder.header("User-Agent", "HS-Android " + WebSettings.getDefaultUserAgent(AppContext.application))
        builder.header("BundleIdentifier", if (AppConfigHolder.isSpecialUser()) "anchor" else "user")
        UserLiveData.getInstance().value?.run {
            val tokenType = this.token_type
            val token = this.access_token
            // The token type becomes the header name and the token its value; no header is added
            // unless both are non-empty.
            if (!tokenType.isNullOrEmpty() && !token.isNullOrEmpty()) {
                builder.header(tokenType, token)
            }
        }
        // An explicit Accept-Encoding stops OkHttp from requesting gzip itself, so the
        // network-level responseInterceptor reads uncompressed bytes.
        builder.header("Accept-Encoding", "identity")
        appVersion = appVersion.run { if (isBlank()) SystemHelper.getAppVersion(AppContext.context) else appVersion }
        builder.header("X-Version", appVersion)

        chain.proceed(if (builder is Request.Builder) WsOkHttp3Instrumentation.build(builder) else builder.build())
    }

    fun responseInterceptor(): Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val body = response.body
        val bodyByte = body?.bytes()
        val contentType = body?.contentType()
        val type = contentType?.subtype
        try {
            // Only successful responses whose content subtype contains json are parsed. A body
            // that is not a JSON object throws; the error is logged and the response is still
            // returned.
            if (response.isSuccessful && type?.contains("json") == true && bodyByte != null) {
                val json = JsonParser.parseString(String(bodyByte)).asJsonObject
                val code = json.get("code")?.asString
                // Code 9000 stores the result as SysMaintenance and opens the maintenance screen.
                // Code 20018 stores the result's show_id as the device id, or an empty string when
                // it is absent.
                if (code == "9000") {
                    val sysMaintenance = GsonHolder.gson.fromJson(json.get("result"), SysMaintenance::class.java)
                    AppConfigHolder.setSysMaintenance(sysMaintenance)
                    RouteNavigator.openSysMaintenance()
                } else if (code == "20018") {
                    val user = GsonHolder.gson.fromJson(json.get("result"), User::class.java)
                    AppConfigHolder.deviceId = user.show_id ?: ""
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        // The body was consumed above, so the response gets a fresh copy of it.
        val responseBuilder = response.newBuilder()
        val responseBody = if (bodyByte != null) bodyByte.toResponseBody(contentType) else null
        if (responseBuilder is Response.Builder) WsOkHttp3Instrumentation.body(responseBuilder, responseBody).build()
        else responseBuilder.body(responseBody).build()
    }

    fun loggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor().apply {
            // BODY level logs the headers and full bodies of every request and response.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    private fun newClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .readTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor())
            .addInterceptor(headerInterceptor())
            .addNetworkInterceptor(responseInterceptor())
            .sslSocketFactory(HostVerifierHolder.getSslSocketFactory(), HostVerifierHolder.getTrustManager())
            .hostnameVerifier(HostVerifierHolder.getHostnameVerifier())
    }

    /**
     * Builds a new client on each call with only logging and the shared TLS settings, so no app
     * headers or response-code handling apply.
     */
    fun buildPlainClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor())
            .sslSocketFactory(HostVerifierHolder.getSslSocketFactory(), HostVerifierHolder.getTrustManager())
            .hostnameVerifier(HostVerifierHolder.getHostnameVerifier())
        return if (builder is OkHttpClient.Builder) WsOkHttp3Instrumentation.build(builder) else builder.build()
    }

    fun getClient(): OkHttpClient = client

    fun getShortClient(): OkHttpClient = shortTimeoutClient

    fun getTimeoutClient(): OkHttpClient = shortTimeoutClient
}
