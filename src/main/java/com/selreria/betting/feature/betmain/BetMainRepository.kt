/*
 * Wraps the betting API calls for the main betting screens. Each suspend method forwards its
 * arguments to one BettingApiService.apiService endpoint and returns the response unwrapped by
 * apiData(). Several calls also send the current handicap. The handicap is read from the
 * HandicapLiveData singleton at the moment of the call, so a new handicap applies to the next
 * request and the repository keeps no state of its own.
 */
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
        sportType: String,
        matchType: String,
        leagueId: String,
        name: String
    ): List<GameMainBean> {

        // The handicap goes first here. If the LiveData holds no value, the safe call yields null
        // and toString() sends the text "null".
        return BettingApiService.apiService.getMatchList(
            HandicapLiveData.getInstance().value?.value.toString(),
            sportType,
            matchType, leagueId, name
        ).apiData()
    }

    suspend fun getLeagues(
        sportType: String,
        matchType: String,
        name: String
    ): List<LeagueItemBean> {

        // Unlike the match list, the league list is requested without a handicap.
        return BettingApiService.apiService.getLeagueList(
            sportType,
            matchType,
            name
        ).apiData()
    }

    suspend fun getMatchAll(
        matchType: String,
        matchId: String,
    ): MatchAllBean {

        // The handicap is passed between matchType and matchId and is read per call, as in
        // getGameMainList.
        return BettingApiService.apiService.getMatchDetail(
            matchType,
            HandicapLiveData.getInstance().value?.value.toString(),
            matchId
        ).apiData()
    }


    suspend fun getMatchAllBySport(
        liveId: String,
    ): MatchAllBean {

        // The handicap is passed first here, before liveId.
        return BettingApiService.apiService.getLiveSimilarMatchDetail(
            HandicapLiveData.getInstance().value?.value.toString(),
            liveId
        ).apiData()
    }


    suspend fun getBalance(body: Map<String, String>): Balance {
        // Posts the given body map to createSportOrder and returns its unwrapped result as a
        // Balance.
        return BettingApiService.apiService.createSportOrder(

            body

        ).apiData()
    }

    suspend fun getOddsTypes(
        bet: String,
        st: String,
        sportId: String
    ): List<String> {

        // The handicap sits second here, between bet and st.
        return BettingApiService.apiService.getLatestOdds(
            bet,
            HandicapLiveData.getInstance().value?.value.toString(),
            st, sportId
        ).apiData()
    }

    suspend fun getVideoLiveRoutes(id: String): List<VideoLiveRoute> {

        // The video routes are requested by id alone, with no handicap.
        return BettingApiService.apiService.getVideoChannels(
            id
        ).apiData()
    }

}
