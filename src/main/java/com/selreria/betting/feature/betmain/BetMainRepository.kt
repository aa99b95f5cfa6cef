package com.selreria.betting.feature.betmain

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.data.entitys.user.Balance
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BetMainRepository {

    suspend fun getGameMainList(
        bet: String,
        st: String,
        date: String,
        date2: String
    ): List<GameMainBean> {

        // The handicap type is read from the shared HandicapLiveData on each call. When it holds
        // no value, Kotlin's nullable toString sends the text "null".
        return BettingApiService.apiService.getMatchList(
            HandicapLiveData.getInstance().value?.value.toString(),
            bet,
            st, date, date2
        ).apiData()
    }

    suspend fun getLeagues(
        bet: String,
        st: String,
        id: String
    ): List<LeagueItemBean> {

        return BettingApiService.apiService.getLeagueList(
            bet,
            st,
            id
        ).apiData()
    }

    suspend fun getMatchAll(
        sportId: String,
        gameId: String,
    ): MatchAllBean {

        // The handicap is passed between sportId and gameId and is read per call, as in
        // getGameMainList.
        return BettingApiService.apiService.getMatchDetail(
            sportId,
            HandicapLiveData.getInstance().value?.value.toString(),
            gameId
        ).apiData()
    }


    suspend fun getMatchAllBySport(
        sportId: String,
    ): MatchAllBean {

        // The handicap is passed first here, before sportId.
        return BettingApiService.apiService.getLiveSimilarMatchDetail(
            HandicapLiveData.getInstance().value?.value.toString(),
            sportId
        ).apiData()
    }


    /**
     * Posts the body to createSportOrder and returns the Balance parsed from that response.
     */
    suspend fun getBalance(body: Map<String, String>): Balance {
        return BettingApiService.apiService.createSportOrder(

            body

        ).apiData()
    }

    suspend fun getOddsTypes(
        bet: String,
        st: String,
        sportId: String
    ): List<String> {

        return BettingApiService.apiService.getLatestOdds(
            bet,
            HandicapLiveData.getInstance().value?.value.toString(),
            st, sportId
        ).apiData()
    }

    suspend fun getVideoLiveRoutes(id: String): List<VideoLiveRoute> {

        return BettingApiService.apiService.getVideoChannels(
            id
        ).apiData()
    }

}
