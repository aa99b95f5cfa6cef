/*
 * Holds one draw-history entry from getHistoryDrawList, with its result cards and tip lines.
 */
package com.selreria.game.bean

import com.selreria.game.bean.bet.GameResult

class AwardHistoryBean {

    var game_type = ""
    var game_cname = ""
    var game_number = ""

    var cards_dic: GameResult? = null
    var tip: Array<String>? = null
}
