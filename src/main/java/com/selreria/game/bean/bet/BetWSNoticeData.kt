/*
 * Holds one notice's round fields, like BetRound's result fields, plus the next round's number and
 * countdown and a list of special locks. Every field starts null.
 */
package com.selreria.game.bean.bet

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 开奖信息
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetWSNoticeData {
    var game: String? = null
    var game_number: String? = null
    var next_round_countdown: Int? = null
    var next_round_game_number: String? = null
    var win_key: Array<String>? = null
    var tip: Array<String>? = null
    var cards_dic: GameResult? = null
    var cards_status: Int? = null
    var special_lock: List<SpecialLock>? = null
}
