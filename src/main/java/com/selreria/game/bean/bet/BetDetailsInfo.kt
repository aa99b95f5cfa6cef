/*
 * Holds one bet order's header fields, its game result and its list of bet items, with the two
 * amount getters returning formatted text.
 */
package com.selreria.game.bean.bet

import com.selreria.common.utils.MoneyFormat

class BetDetailsInfo {
    var cards_dic: GameResult? = null
    var order_id: String? = null
    var game_type: String? = null
    var game_sub: String? = null
    var game_number: String? = null
    var total_cost: String? = null
        get() = MoneyFormat.format(field ?: "0")
    var win_amount: String? = null
        get() = MoneyFormat.format(field ?: "0")
    var created_at: String? = null
    var status: String? = null
    var details: List<BetDetailsItem?>? = null
}
