/*
 * Loads home-screen data and configuration from remote services, delegating each request to a
 * shared API service and unwrapping it with `apiData()`. Game and live configuration share one
 * rule: when `sapi` is null or blank the API endpoint is called directly, otherwise a JSON file
 * URL built from the public URL and `sapi` is tried first, with the endpoint as the fallback. The
 * class holds no state of its own, but `fetchGameConfig` writes its result into
 * `AppConfigHolder.gameConfig` for other code to read.
 */
package com.selreria.main.feature.main

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.net.BetMMOneBean
import com.selreria.common.api.ApiService
import com.selreria.common.api.DomainService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.config.LiveConfig
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.DateUtils
import com.selreria.game.bean.GameConfigBean
import com.selreria.main.MainApi
import com.selreria.main.bean.IndexAnchor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MainDataSource {

    /**
     * 拉取指定 URL 的原始文本。
     */
    suspend fun fetchRawText(url: String): String {
        return DomainService.getService().fetchUrl(url)
    }

    suspend fun fetchIndexAnchor(): IndexAnchor {
        return MainApi.getApiService().getAnchor().apiData()
    }

    /**
     * 拉取并缓存 GameConfigBean，规则：
     * - 没配置 sapi：直接调接口
     * - 配置了 sapi：优先拼接 URL 走 `getUrlConfig`，失败回落到接口
     */
    suspend fun fetchGameConfig(): GameConfigBean {
        val api = AppConfigHolder.domainConfig.sapi
        val gameConfig = if (api.isNullOrBlank()) {
            MainApi.getApiService().getSportMatchConfig().apiData()
        } else {
            try {
                // The URL is the public URL, then `sapi`, then the file name, with the value of
                // `DateUtils.getTimeMinute()` appended as the query string.
                val url = "${AppConfigHolder.domainConfig.getPublicUrl()}" +
                    "${AppConfigHolder.domainConfig.sapi}" +
                    "Sport_Matches_Config.json?${DateUtils.getTimeMinute()}"
                MainApi.getApiService().getUrlConfig(url).apiData()
            } catch (e: Exception) {
                MainApi.getApiService().getSportMatchConfig().apiData()
            }
        }
        // This is reached only when one of the fetches succeeds, and then the config is stored as
        // JSON whichever path produced it.
        AppConfigHolder.gameConfig = GsonHolder.gson.toJson(gameConfig, GameConfigBean::class.java)
        return gameConfig
    }

    suspend fun fetchLiveConfig(): LiveConfig {
        val api = AppConfigHolder.domainConfig.sapi
        // This uses the same choice and fallback as `fetchGameConfig`, but the result is returned
        // without being stored anywhere.
        return if (api.isNullOrBlank()) {
            ApiService.getApi().getLiveConfig().apiData()
        } else {
            try {
                val url = "${AppConfigHolder.domainConfig.getPublicUrl()}" +
                    "${AppConfigHolder.domainConfig.sapi}" +
                    "Live_Config.json?${DateUtils.getTimeMinute()}"
                ApiService.getApi().getLiveConfigByUrl(url).apiData()
            } catch (e: Exception) {
                ApiService.getApi().getLiveConfig().apiData()
            }
        }
    }

    suspend fun fetchBetOdds(): Map<String, BetMMOneBean> {
        return BettingApiService.apiService.getBetSettings().apiData()
    }
}
