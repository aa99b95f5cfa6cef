/*
 * Holds mutable fields describing the last bet placed, with its items in two list types. Every
 * field starts null.
 */
package com.selreria.game.bean.bet

import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 最后一次下注缓存
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LastBettingCache {
    var showId:String? = null
    var gameType:String? = null
    var gameNumber:String? = null
    var bettingList: List<BetItemInfo>? =null
    var compatibleBettingList: List<LotteryGameBetItemInfo>? = null
}
