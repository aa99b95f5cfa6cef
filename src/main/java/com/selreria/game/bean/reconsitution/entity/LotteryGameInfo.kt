/*
 * Plain holder for one lottery game's name, type, current round, last draw and odds list. Every
 * field is nullable and defaults to null.
 */
package com.selreria.game.bean.reconsitution.entity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryGameInfo {
    var game_cname //游戏名称
            : String? = null
    var game_type //彩种标识
            : String? = null
    var current_round //当期信息
            : LotteryGameCurrentRound? = null
    var last_round //上次开奖信息
            : LotteryGameLastRound? = null
    var odds //玩法赔率
            : List<LotteryGameBetTypeInfo>? = null
}
