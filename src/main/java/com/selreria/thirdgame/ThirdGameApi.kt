package com.selreria.thirdgame

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameAllBalances
import com.selreria.common.data.entitys.thirdgame.GameInfos
import com.selreria.common.data.entitys.user.Balance
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Each method unwraps the ApiService result with apiData(). Method names differ from the endpoints
 * they call, so go by the call, not the name.
 */
@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class ThirdGameApi {
    suspend fun enterGame(platform: String, gameType: String, gameCode: String, device: String, language: String): Any? =
        ApiService.getApi().sendBetMsg(platform, gameType, gameCode, device, language).apiData()

    suspend fun getGameInfos(platform: String, gameCode: String, device: String): GameInfos =
        ApiService.getApi().loginThirdGame(platform, gameCode, device).apiData()

    suspend fun getGameAccounts(accountGroup: String?): List<GameAccountBean> =
        ApiService.getApi().getGameAccounts(accountGroup ?: "").apiData()

    suspend fun getAllBalances(): GameAllBalances = ApiService.getApi().getAllGameBalances().apiData()

    /**
     * getBalance calls lowerScore; getWalletBalance below calls upperScore, with the same argument
     * order.
     */
    suspend fun getBalance(platform: String, amount: String, gameType: String): Balance =
        ApiService.getApi().lowerScore(platform, amount, gameType).apiData()

    /**
     * Calls lowerAllScore with an empty argument and returns the payload untyped.
     */
    suspend fun getGameList(): Any? = ApiService.getApi().lowerAllScore("").apiData()

    suspend fun getWalletBalance(platform: String, amount: String, gameType: String): Balance =
        ApiService.getApi().upperScore(platform, amount, gameType).apiData()
}
