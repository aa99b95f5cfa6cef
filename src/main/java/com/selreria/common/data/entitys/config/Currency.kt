/*
 * Holds one currency's display fields and exchange ratios, all as nullable strings. It builds a
 * localized ratio tip by joining the diamond and coin third-game ratios with a colon. It also
 * resolves an ISO code that prefers a non-blank currency over iso_code.
 */
package com.selreria.common.data.entitys.config

import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * For example, with currency set to a blank string and iso_code "USD", isoCode returns "USD".
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Currency(
    val name: String? = null,
    val symbol: String? = null,
    val icon: String? = null,
    val recharge_ratio: String? = null,
    val withdrawal_ratio: String? = null,
    val third_game_ratio: String? = null,
    val withdrawal_ratio_diamond: String? = null,
    val third_game_ratio_diamond: String? = null,
    val withdrawal_ratio_coin: String? = null,
    val third_game_ratio_coin: String? = null,
    val currency: String? = null,
    val iso_code: String? = null
) {
    /**
     * 游戏币种<=>第三方使用币种，兑换比例提示
     */
    fun gameRatioTips() = ResUtils.string(
        R.string.common_game_currency_ratio,
        third_game_ratio_diamond + ":" + third_game_ratio_coin
    )

    /**
     * ISO货币代码（统一字段名）
     * 优先使用 currency，如果没有则使用 iso_code
     */
    val isoCode: String?
        get() = currency?.takeIf { it.isNotBlank() } ?: iso_code
}
