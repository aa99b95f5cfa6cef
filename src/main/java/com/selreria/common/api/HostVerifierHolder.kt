package com.selreria.common.api

import android.annotation.SuppressLint
import com.alberio.muf.plugin.ModuleAnnotation
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS settings of the app's clients: the API domains are switched at run time (often bare IPs), so
 * every host name is accepted; server certificates are checked against the system trust store.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object HostVerifierHolder {

    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private val systemTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(null as KeyStore?)
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    private val socketFactory: SSLSocketFactory by lazy {
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(systemTrustManager), null) }.socketFactory
    }

    fun getTrustManager(): X509TrustManager = systemTrustManager

    fun getSslSocketFactory(): SSLSocketFactory = socketFactory

    fun getHostnameVerifier(): HostnameVerifier = SslHostnameVerifier.INSTANCE

    @JvmStatic
    fun verifyHostname(host: String?, session: SSLSession?): Boolean = true
}
