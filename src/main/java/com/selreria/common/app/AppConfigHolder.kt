package com.selreria.common.app

import com.selreria.common.data.entitys.SysMaintenance
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.config.LiveConfig
import com.selreria.common.data.enums.AppStatusEnum
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Process-wide settings and state: the domain and global configuration the splash loads, the live
 * room flags and the app status.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object AppConfigHolder {

    /**
     * The setting that names the domain the app falls back to before (or without) a loaded domain
     * configuration, e.g. "http://127.0.0.1:8080". Read from the system property of this name.
     */
    const val FALLBACK_DOMAIN_KEY = "selreria.fallback_domain"

    var domainConfig: DomainConfig = fallbackDomainConfig()
    var globalConfig: GlobalConfig? = null
    var liveConfig: LiveConfig? = null
    var gameConfig: String? = null
    var appStatus: AppStatusEnum = AppStatusEnum.KILLED
    var channelName: String = ""
    var lastLiveId: String? = null
    var appId: String = ""
    var deviceId: String = ""

    /** The current user's guard type in the live room ("0" none, "1" week, "2" month, "3" year). */
    var userGuardType: String? = null

    /** Set once the room reports a first recharge is due; cleared when the popup is shown. */
    var isLiveEnabled: Boolean = false

    private var vipEnabled = false
    private var testMode = false
    private var pushToken: String? = null
    private var sysMaintenance: SysMaintenance? = null

    /** The anchor build; this build is the user app. */
    fun isSpecialUser(): Boolean = false

    /** Guests are logged in as tourists automatically, except in the anchor build. */
    fun isAutoLogin(): Boolean = !isSpecialUser()

    /** "3minute": the first-recharge popup shows after three minutes in a room; "giftorbet": after a gift or bet; "" while its switch is off. */
    val firstRechargeMode: String
        get() = when (liveConfig?.first_recharge?.takeIf { it.`switch` == 1 }?.trigger) {
            1 -> "3minute"
            2 -> "giftorbet"
            else -> ""
        }

    fun setVipEnabled(enabled: Boolean) {
        vipEnabled = enabled
    }

    fun isVipEnabled(): Boolean = vipEnabled

    fun setTestMode(enabled: Boolean) {
        testMode = enabled
    }

    fun isTestMode(): Boolean = testMode

    fun setPushToken(token: String) {
        pushToken = token
    }

    fun setSysMaintenance(maintenance: SysMaintenance?) {
        sysMaintenance = maintenance
    }

    fun getSysMaintenance(): SysMaintenance? = sysMaintenance

    /** The app version the server asks for (forced update), shown beside the installed one. */
    fun getAppVersion(): String = globalConfig?.android_user_version ?: ""

    private fun fallbackDomainConfig(): DomainConfig {
        val domain = System.getProperty(FALLBACK_DOMAIN_KEY)?.trimEnd('/')
            ?: return DomainConfig(null, null, null, null, null)
        val ws = domain.replaceFirst("http", "ws") + "/ws"
        return DomainConfig(mutableListOf(domain), mutableListOf("$domain/"), mutableListOf(ws), mutableListOf(domain), "")
    }
}
