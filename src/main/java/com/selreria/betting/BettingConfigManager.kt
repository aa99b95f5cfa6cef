/*
 * Holds process-wide betting settings in one object, namely the game config, the min and max bet
 * bounds and a per-type settings map, and turns language keys into display text. localize maps the
 * literal keys home and away straight to the team names and sends every other key through
 * translateLang. translateLang looks the key up in gameConfig.lang and then fills in {home} and
 * {away}. Until gameConfig is set, every key comes back as its own text with the placeholders
 * filled.
 */
package com.selreria.betting

import com.selreria.betting.bean.net.BetMMOneBean
import com.selreria.betting.bean.net.BetMinMaxBean
import com.selreria.game.bean.GameConfigBean
import com.selreria.game.config.ZodiacOrder
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 投注配置管理类
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
object BettingConfigManager {
    // 游戏配置
    var gameConfig: GameConfigBean? = null
        set(value) {
            // A non-null config pushes its game field to ZodiacOrder before it is stored.
            // Assigning null leaves ZodiacOrder's config untouched.
            value?.let { ZodiacOrder.setConfig(it.game) }
            field = value
        }

    // 最小最大下注金额
    var minMaxBean: BetMinMaxBean? = null

    // 球类设置
    @JvmField
    var betSettings: MutableMap<String, BetMMOneBean> = mutableMapOf()

    /**
     * 翻译语言
     * @param key 语言键
     * @param homeStr 主队名称，用于替换{home}占位符
     * @param awayStr 客队名称，用于替换{away}占位符
     */
    fun translateLang(key: String, homeStr: String, awayStr: String): String {
        val text = if (gameConfig?.lang?.containsKey(key) == true) {
            // A key present but mapped to null yields an empty string, not the key.
            gameConfig?.lang?.get(key) ?: ""
        } else {
            key
        }
        return replacePlaceholders(text, homeStr, awayStr)
    }

    /**
     * 替换占位符
     * @param title 原始标题
     * @param homeStr 主队名称，用于替换{home}占位符
     * @param awayStr 客队名称，用于替换{away}占位符
     */
    fun replacePlaceholders(
        title: String,
        homeStr: String,
        awayStr: String
    ): String {
        // Home is replaced first, so a home name containing {away} is replaced in turn: with home
        // "{away}" and away "B", "{home} v {away}" becomes "B v B".
        var result = title
        if (result.contains("{home}")) {
            result = result.replace("{home}", homeStr)
        }
        if (result.contains("{away}")) {
            result = result.replace("{away}", awayStr)
        }
        return result
    }

    fun localize(key: String, home: String?, away: String?): String {
        val h = home ?: ""
        val a = away ?: ""
        return when(key) {
            "home" -> h
            "away" -> a
            else -> translateLang(key, h, a)
        }
    }
}
