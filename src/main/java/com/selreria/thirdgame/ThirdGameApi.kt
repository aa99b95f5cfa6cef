/*
 * Exposes suspend wrappers over ApiService.getApi() for bet messages, game login, game accounts,
 * balances and score transfers, so callers must invoke them from a coroutine. Parameters pass
 * straight through to the API, and each method's declared return type is the value apiData()
 * yields.
 */
package com.selreria.thirdgame

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameAllBalances
import com.selreria.common.data.entitys.thirdgame.GameInfos
import com.selreria.common.data.entitys.user.Balance
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Each method unwraps the ApiService result with apiData().
 */
@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class ThirdGameApi {
    suspend fun sendBetMsg(liveId: String, nickname: String, product: String, amount: String, platform: String): Any? =
        ApiService.getApi().sendBetMsg(liveId, nickname, product, amount, platform).apiData()

    suspend fun loginThirdGame(platform: String, kindId: String, liveId: String): GameInfos =
        ApiService.getApi().loginThirdGame(platform, kindId, liveId).apiData()

    /**
     * A null accountGroup is sent as an empty string, so the API call always receives a non-null
     * argument.
     */
    suspend fun getGameAccounts(accountGroup: String?): List<GameAccountBean> =
        ApiService.getApi().getGameAccounts(accountGroup ?: "").apiData()

    suspend fun getAllBalances(): GameAllBalances = ApiService.getApi().getAllGameBalances().apiData()

    suspend fun lowerScore(from: String, to: String, score: String): Balance =
        ApiService.getApi().lowerScore(from, to, score).apiData()

    /**
     * Takes no input from the caller and always passes an empty string to lowerAllScore; the
     * result is left untyped.
     */
    suspend fun lowerAllScore(): Any? = ApiService.getApi().lowerAllScore("").apiData()

    suspend fun upperScore(from: String, to: String, score: String): Balance =
        ApiService.getApi().upperScore(from, to, score).apiData()
}
