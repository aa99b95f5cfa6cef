/*
 * Checks a domain configuration and trims each of its four URL lists to the first entry whose host
 * accepts a TCP connection. checkAndResetDomain rejects the config when any list is missing or
 * empty. It then narrows every list in place through keepFirstReachable, which asks
 * findReachableUrl to probe the entries in order, and rejects the config again if any list comes
 * out empty. The same DomainConfig instance is returned, now mutated.
 */
package com.selreria.common.api

import android.net.Uri
import com.selreria.common.app.AppException
import java.net.InetSocketAddress
import java.net.Socket
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object DomainInspector {

    /**
     * AppException(8) is thrown both before and after probing. The second check catches lists that
     * keepFirstReachable emptied because none of their URLs connected. For example, api_url [a, b]
     * where only b connects becomes [b].
     */
    suspend fun checkAndResetDomain(domainConfig: DomainConfig): DomainConfig {
        LogUtils.i("DomainInspect checkAndResetDomain()")
        if (domainConfig.api_url.isNullOrEmpty()
                || domainConfig.public_url.isNullOrEmpty()
                || domainConfig.ws_url.isNullOrEmpty()
                || domainConfig.boss_public_url.isNullOrEmpty()) {
            LogUtils.e("DomainInspect 配置错误")
            throw AppException(8)
        }
        keepFirstReachable(domainConfig.api_url)
        keepFirstReachable(domainConfig.public_url)
        keepFirstReachable(domainConfig.boss_public_url)
        keepFirstReachable(domainConfig.ws_url)
        if (domainConfig.api_url.isNullOrEmpty()
                || domainConfig.public_url.isNullOrEmpty()
                || domainConfig.boss_public_url.isNullOrEmpty()
                || domainConfig.ws_url.isNullOrEmpty()) {
            LogUtils.e("DomainInspect 配置错误")
            throw AppException(8)
        }
        return domainConfig
    }

    // Replaces the list's contents with its first reachable URL, or leaves it empty if none is reachable.
    private suspend fun keepFirstReachable(urls: MutableList<String>?) {
        if (urls == null) return
        val firstReachableUrl = findReachableUrl(urls)
        // The list is cleared only after the probe, because findReachableUrl iterates this same
        // list.
        urls.clear()
        if (!firstReachableUrl.isNullOrBlank()) {
            urls.add(firstReachableUrl)
        }
    }

    /**
     * Probes run one at a time because each async is awaited before the next URL starts. A list
     * with n dead hosts can therefore take about n times the 3000 ms timeout before null is
     * returned.
     */
    private suspend fun findReachableUrl(urls: List<String>): String? = withContext(Dispatchers.IO) {
        for (url in urls) {
            val isPortOpen = async(Dispatchers.IO) {
                try {
                    val uri = Uri.parse(url)
                    val scheme = uri?.scheme
                    // A missing host makes InetSocketAddress throw, and the catch turns that into
                    // false.
                    val host = uri?.host
                    // Without an explicit port, fall back to the scheme's default port.
                    val port = uri?.port?.takeIf { it != -1 } ?: when (scheme) {
                        "https", "wss" -> 443
                        else -> 80
                    }
                    LogUtils.i("DomainInspect url:${url} port:${port} 开始检测")
                    Socket().use { socket ->
                        socket.soTimeout = 3000
                        // InetSocketAddress resolves the hostname when it is constructed, so
                        // lookup time is not bounded by the 3000 ms connect timeout.
                        socket.connect(InetSocketAddress(host, port), 3000)
                    }
                    true
                } catch (e: Exception) {
                    LogUtils.e("DomainInspect url:${url} error:${e.message}")
                    false
                }
            }
            val reachable = isPortOpen.await()
            LogUtils.i("DomainInspect url:${url} 检测完成 reachable:${reachable}")
            if (reachable) return@withContext url
        }
        return@withContext null
    }
}
