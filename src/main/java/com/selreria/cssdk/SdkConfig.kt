package com.selreria.cssdk

import com.selreria.cssdk.main.MessageFragment
import com.selreria.cssdk.message.ShareInfo
import com.selreria.cssdk.message.StyleInfo
import com.alberio.muf.plugin.ModuleAnnotation
import androidx.fragment.app.Fragment
import java.util.UUID

/**
 * SDK 统一配置类。
 *
 * 职责：
 * 1. 维护 App 凭证（appId / appSecret）
 * 2. 维护 serviceUrl 与 chatUrl，可覆盖
 * 3. 维护 sessionId（进程存活期间全局唯一）
 * 4. 提供 createMessageFragment()
 */
@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object SdkConfig {

    /**
     * Empty until setAppCredentials is called; the private setter means that call is the only way
     * to change it.
     */
    var appId: String = ""
        private set

    var appSecret: String = ""
        private set

    /** 默认服务地址；系统属性 selreria.fallback_domain 可指向本机的服务。 */
    var DEFAULT_SERVICE_URL: String = System.getProperty("selreria.fallback_domain") ?: "https://support.example"
        /**
         * Initializers run in declaration order, so this must stay above serviceUrl and chatUrl.
         * They copy its value once at init.
         */
        private set

    /** 当前服务地址，未手动覆盖时等于 [DEFAULT_SERVICE_URL]。 */
    var serviceUrl: String = DEFAULT_SERVICE_URL

    /** 聊天地址，未手动覆盖时等于 [DEFAULT_SERVICE_URL]。 */
    var chatUrl: String = DEFAULT_SERVICE_URL

    /**
     * 会话 ID，进程存活期间不变。
     */
    val sessionId: String = UUID.randomUUID().toString()

    /**
     * 创建消息 Fragment。
     *
     * @param styleInfo StyleInfo — 可为 null
     * @param shareInfo ShareInfo — 分享配置，可为 null
     */
    fun createMessageFragment(
        styleInfo: StyleInfo?,
        shareInfo: ShareInfo?
    ): Fragment = MessageFragment.newInstance(styleInfo,shareInfo)

    /**
     * 设置 App 凭证。
     */
    fun setAppCredentials(app_id: String, app_secret: String) {
        // Overwrites any earlier credentials with no checks; empty strings are accepted.
        appId = app_id
        appSecret = app_secret
    }
}
