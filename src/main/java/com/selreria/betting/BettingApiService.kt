/*
 * Declares the Retrofit endpoints the betting code calls: game menus and search, third-party game
 * records, sport help documents, sport matches and odds, AntiBodan matches and orders, and sport
 * orders, records, live data and rewards. Each suspend function becomes one request whose body the
 * configured converter decodes into an ApiResponse. As usual for Retrofit, a non-2xx status or a
 * network failure is thrown as an exception instead of being returned. Query keys come from the
 * annotations, not the parameter names: getReverseLatestOdds sends params, oddsType and sportType
 * as match_id, play and trend.
 */
package com.selreria.betting

import com.selreria.betting.bean.LiveMatch
import com.selreria.betting.bean.MatchesNumTotal
import com.selreria.betting.bean.RewardInfo
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.help.HelpCategory
import com.selreria.betting.bean.net.BetMMOneBean
import com.selreria.betting.bean.net.BetMinMaxBean
import com.selreria.betting.bean.net.GameMenuBean
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.betting.bean.net.ReverseOrderBean
import com.selreria.betting.bean.record.ReverseBettingRecord
import com.selreria.betting.bean.record.SportBettingRecord
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.betting.bean.reverse.ReverseMatchsInfo
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.ContentResponse
import com.selreria.common.data.entitys.HelpItem
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.data.entitys.user.Balance
import com.alberio.muf.plugin.ModuleAnnotation
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
interface BettingApiService {
    /**
     * A path that starts with a slash is resolved from the host root, so any path segment in the
     * base URL is dropped for every GET declared here.
     */
    @GET("/App/App_GameMenu/GetGameMenu")
    suspend fun getGameMenu(
        @Query("id") id: String
    ): ApiResponse<List<GameMenuBean>>


    @GET("/App/App_GameMenu/GetGameBusiness")
    suspend fun getGameBusiness(): ApiResponse<List<PlatformMenuBean>>

    @GET("/App/App_GameMenu/HotGame")
    suspend fun getHotGames(): ApiResponse<List<GameMenuItemBean>>

    /**
     * Retrofit URL-encodes the keyword, so spaces and non-ASCII text can be passed as they are.
     */
    @GET("/App/App_GameMenu/Search")
    suspend fun searchGames(
        @Query("keyword") keyword: String
    ): ApiResponse<List<GameMenuItemBean>>

    @GET("/App/ThirdGame_Index/RecordIndex")
    suspend fun getThirdGameOverview(
        @Query("date") date: String
    ): ApiResponse<List<ThirdGameOverview>>

    /**
     * Returns one page of ThirdGameRecord per call, selected by page together with platform and
     * date.
     */
    @GET("/App/ThirdGame_Index/GetBetList")
    suspend fun getThirdGameRecords(
        @Query("platform") platform: String,
        @Query("date") date: String,
        @Query("page") page: Int
    ): ApiResponse<List<ThirdGameRecord>>

    // 获取额度信息
    @GET("/App/Sport_User_Setting/BetSetting")
    suspend fun getBetSettings(): ApiResponse<Map<String, BetMMOneBean>>

    /**
     * 获取帮助文档分类列表
     */
    @GET("/App/Sport_Help/CategoryList")
    suspend fun getHelpCategories(): ApiResponse<List<HelpCategory>>

    /**
     * 获取文档列表
     */
    @GET("/App/Sport_Help/List")
    suspend fun getHelpItems(
        @Query("id") id: String
    ): ApiResponse<List<HelpItem>>

    /**
     * 获取文档详情
     * @param id 文档ID
     * @return API响应，包含文档详细信息
     */
    @GET("/App/Sport_Help/Detail")
    suspend fun getHelpDetail(@Query("id") id: String): ApiResponse<HelpItem>

    /**
     * params travels as one query value, and the response is a list of plain strings rather than
     * typed odds objects.
     */
    @GET("/App/Sport_Matches/LatestOdds")
    suspend fun getLatestOdds(
        @Query("params") params: String,
        @Query("odds_type") oddsType: String,
        @Query("sport_type") sportType: String,
        @Query("match_type") matchType: String
    ): ApiResponse<List<String>>

    @GET("/App/Sport_Matches/LeagueList")
    suspend fun getLeagueList(
        @Query("sport_type") sportType: String,
        @Query("match_type") matchType: String,
        @Query("name") name: String
    ): ApiResponse<List<LeagueItemBean>>

    /**
     * Every filter is a non-null String, so an empty name is still sent as an empty parameter.
     * Retrofit omits only null query values.
     */
    @GET("/App/Sport_Matches/MatchList")
    suspend fun getMatchList(
        @Query("odds_type") oddsType: String,
        @Query("sport_type") sportType: String,
        @Query("match_type") matchType: String,
        @Query("league_id") leagueId: String,
        @Query("name") name: String
    ): ApiResponse<List<GameMainBean>>

    /**
     * Decodes into the same MatchAllBean as getLiveSimilarMatchDetail. That call looks up by
     * live_id instead of match_id and takes no match_type.
     */
    @GET("/App/Sport_Matches/MatchDetail")
    suspend fun getMatchDetail(
        @Query("match_type") matchType: String,
        @Query("odds_type") oddsType: String,
        @Query("match_id") matchId: String
    ): ApiResponse<MatchAllBean>

    // 滚球类似比赛详情
    @GET("/App/Sport_Matches/LiveSimilarMatchDetail")
    suspend fun getLiveSimilarMatchDetail(
        @Query("odds_type") oddsType: String,
        @Query("live_id") liveId: String
    ): ApiResponse<MatchAllBean>

    // 获取反波胆赛事列表
    @GET("/App/AntiBodan_Matches/List")
    suspend fun getReverseMatches(
        @Query("keyword") keyword: String, @Query("type") type: Int
    ): ApiResponse<ReverseMatchsInfo>

    // 反波胆最新赔率
    @GET("/App/AntiBodan_Matches/LatestOdds")
    suspend fun getReverseLatestOdds(
        @Query("match_id") params: String,
        @Query("play") oddsType: String,
        @Query("trend") sportType: String
    ): ApiResponse<ReverseOrderBean>

    /**
     * Returns the type held in BettingConfigManager.minMaxBean, while getBetSettings returns the
     * map shape of BettingConfigManager.betSettings.
     */
    @GET("/App/AntiBodan_Matches/Setting")
    suspend fun getReverseSettings(): ApiResponse<BetMinMaxBean>

    // 反波胆赛事详情
    @GET("/App/AntiBodan_Matches/Detail")
    suspend fun getReverseMatchDetail(
        @Query("match_id") matchId: String
    ): ApiResponse<ReverseMatch>

    @GET("/App/AntiBodan_Matches/Explain")
    suspend fun getReverseExplain(): ApiResponse<ContentResponse>

    // 反波胆提交订单
    @POST("App/AntiBodan_Order/Create")
    suspend fun createReverseOrder(
        @Body params: ReverseOrderBean
    ): ApiResponse<Balance>

    @FormUrlEncoded
    @POST("App/Sport_Order/Create")
    suspend fun createSportOrder(
        @FieldMap params: Map<String, String>
    ): ApiResponse<Balance>

    @GET("/App/Sport_Order/List")
    suspend fun getSportBettingRecords(
        @Query("settled_status") settledStatus: Int,
        @Query("order_date") orderDate: String,
        @Query("page") page: Int
    ): ApiResponse<SportBettingRecord>

    /**
     * Takes the same three query parameters as getSportBettingRecords but decodes into a different
     * record type.
     */
    @GET("/App/AntiBodan_Order/List")
    suspend fun getReverseBettingRecords(
        @Query("settled_status") settledStatus: Int,
        @Query("order_date") orderDate: String,
        @Query("page") page: Int
    ): ApiResponse<ReverseBettingRecord>

    /**
     * sport_type is an Int here but a String on most match endpoints. Either way it becomes the
     * same query text.
     */
    @GET("/App/Sport_Matches/LiveMatchList")
    suspend fun getLiveMatches(
        @Query("sport_type") sportType: Int
    ): ApiResponse<List<LiveMatch>>
    
    @GET("/App/Sport_Matches/NumTotal")
    suspend fun getMatchesNumTotal(): ApiResponse<List<MatchesNumTotal>>

    // 获取赛事视频频道
    @GET("/App/Sport_Matches/VideoChannels")
    suspend fun getVideoChannels(
        @Query("match_id") matchId: String
    ): ApiResponse<List<VideoLiveRoute>>

    /**
     * A null date is skipped rather than sent as a form field, while the other four fields are
     * always sent. The body is typed Any, so its content is not read through this signature.
     */
    @FormUrlEncoded
    @POST("App/Sport_Order/Reward")
    suspend fun rewardSportOrder(
        @Field("order_id") orderId: String,
        @Field("live_id") liveId: String,
        @Field("type") type: String,
        @Field("source") source: String,
        @Field("date") date: String?
    ): ApiResponse<Any>

    /**
     * Uses the same identifiers as rewardSportOrder, without type. A null date is left out of the
     * query.
     */
    @GET("/App/Sport_Order/RewardInfo")
    suspend fun getRewardInfo(
        @Query("order_id") orderId: String,
        @Query("live_id") liveId: String,
        @Query("source") source: String,
        @Query("date") date: String?
    ): ApiResponse<List<RewardInfo>>

    /**
     * A caller that keeps the returned service keeps the Retrofit instance it was built from, even
     * if RetrofitManager.retrofit changes later.
     */
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    companion object ApiServiceHolder {
        // The getter runs on every read, so each access builds the service from whatever
        // RetrofitManager.retrofit returns at that moment.
        val apiService: BettingApiService
            get() = RetrofitManager.retrofit.create(BettingApiService::class.java)
    }
}
