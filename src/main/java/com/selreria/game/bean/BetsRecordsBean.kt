/*
 * Holds one bet order: its game, draw number, result cards, amounts, order id, time and status.
 * total_cost and win_amount are read through MoneyFormat.format, with a null value formatted as
 * "0".
 */
package com.selreria.game.bean

import com.selreria.common.utils.MoneyFormat
import com.selreria.game.bean.bet.GameResult

class BetsRecordsBean {
    var game_type : String? = null
    var game_number : String? = null
    var game_sub : String? = null
    var game_item_keys : String? = null
    var cards_dic : GameResult? = null
    var total_cost : String? = null
        get() = MoneyFormat.format(field ?: "0")
    var win_amount : String? = null
    get() = MoneyFormat.format(field ?: "0")
    var order_id : String? = null
    var created_at : String? = null
    var status : String? = null
}
