/*
 * Exposes the reverse-match endpoints of BettingApiService.apiService as suspend calls. Each call
 * forwards its arguments, unwraps the response with apiData() and returns the typed payload, so
 * callers must run them from a coroutine.
 */
package com.selreria.betting.feature.reverse

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.net.ReverseOrderBean
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.betting.bean.reverse.ReverseMatchsInfo
import com.selreria.common.data.entitys.ContentResponse
import com.selreria.common.data.entitys.user.Balance
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseApi {
    /**
     * Sends the order bean and returns the resulting Balance.
     */
    suspend fun submitReverseOrder(bean: ReverseOrderBean): Balance =
        BettingApiService.apiService.createReverseOrder(bean).apiData()
    //逆向对战
    suspend fun getReverseMatchsInfo(type:String,league:Int):ReverseMatchsInfo=
        BettingApiService.apiService.getReverseMatches(type,league).apiData()
     /**
      * Fetches the latest odds for an id, type and balance as a ReverseOrderBean, which is the
      * same type that submitReverseOrder sends.
      */
     suspend fun getReverseOrder(id:String,type:String,balance:String):ReverseOrderBean=
         BettingApiService.apiService.getReverseLatestOdds(id,type,balance).apiData()
    //获取逆向对战赛事详情
    suspend fun getReverseMatch(matchId: String): ReverseMatch =
        BettingApiService.apiService.getReverseMatchDetail(matchId).apiData()
    //获取逆向对战介绍内容
    suspend fun getReverseContent(): ContentResponse =
        BettingApiService.apiService.getReverseExplain().apiData()
}
