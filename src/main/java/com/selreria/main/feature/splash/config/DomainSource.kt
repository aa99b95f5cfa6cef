package com.selreria.main.feature.splash.config

import com.google.gson.Gson
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.config.YxdConfig
import com.selreria.common.data.entitys.config.YxdDomainConfig
import com.selreria.common.utils.SPHelper

/**
 * One source of the server domains. A source that cannot answer hands on to the next one.
 */
abstract class DomainSource {

    abstract suspend fun fetchDomain(next: Next): DomainConfig

    /** Loads the global config from the domains now set and publishes it. */
    protected suspend fun fetchGlobalConfig(): GlobalConfig = AppConfigLoader().loadGlobalConfig()

    /** The game-shield entry of the global config: its key and the domain params its content holds. */
    protected fun toYxdConfig(config: GlobalConfig.Yxd): YxdConfig = YxdConfig().apply {
        app_key = config.app_key
        params = Gson().fromJson(config.content, YxdDomainConfig::class.java)
    }

    /** The domains the game shield names, or null when a kind of domain is missing. */
    protected fun toDomainConfig(yxd: YxdConfig): DomainConfig? {
        val params = yxd.params ?: return null
        fun urls(list: List<YxdDomainConfig.YxdDomainParams>?) =
            list?.filter { it.target.isNotEmpty() }?.map { p ->
                val port = if (p.port.isEmpty()) "" else ":" + p.port
                (p.protocol ?: "https") + "://" + p.target + port
            }?.toMutableList()
        val api = urls(params.api_url)
        val public = urls(params.public_url)?.map { "$it/" }?.toMutableList()
        val ws = urls(params.ws_url)
        val boss = urls(params.boss_public_url)
        if (api.isNullOrEmpty() || public.isNullOrEmpty() || ws.isNullOrEmpty() || boss.isNullOrEmpty()) return null
        return DomainConfig(api, public, ws, boss, AppConfigHolder.domainConfig.sapi)
    }

    protected fun cacheYxd(config: GlobalConfig.Yxd) {
        SPHelper.getSharedPreferences()?.edit()?.putString(SPHelper.KEY_YXD_CONFIG, Gson().toJson(config))?.apply()
    }
}
