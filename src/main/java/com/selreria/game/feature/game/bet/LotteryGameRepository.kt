package com.selreria.game.feature.game.bet

import com.selreria.game.api.GameApiService
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Rounds and odds of a lottery game, in the model of the older screens ([BetGameInfo]) or of the
 * newer ones ([LotteryGameInfo]).
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryGameRepository {

    /** The chip used before the player picks one. */
    val defaultCoin: Long = 2L

    private val service by lazy { GameApiService.getApiService() }

    suspend fun fetchBetGameInfo(gameType: String): BetGameInfo = service.getBetGameInfo(gameType).apiData()

    suspend fun fetchLotteryGameInfo(gameType: String): LotteryGameInfo = service.getLotteryGameInfo(gameType).apiData()
}
