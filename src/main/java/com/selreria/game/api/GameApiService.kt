/*
 * Declares the game module's Retrofit endpoints as suspend calls, each wrapped in ApiResponse.
 * They cover explanation text, game type info, draw history, the latest award, order creation and
 * bet records. Callers get an implementation from the companion's getApiService, which builds it
 * from the shared RetrofitManager instance.
 */
package com.selreria.game.api

import com.google.gson.JsonObject
import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.ContentResponse
import com.selreria.common.data.entitys.user.Balance
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo
import com.selreria.game.bean.record.LotteryBettingRecord
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GameApiService {

    @GET("/App/Game_Game/GetExplain")
    suspend fun getExplain(@Query("game_type") gameType: String): ApiResponse<ContentResponse>

    /**
     * This and getLotteryGameInfo call the same GetTypeInfo path with the same query. Only the
     * response type differs, so the caller must pick the method whose model matches the game.
     */
    @GET("/App/Game_Game/GetTypeInfo")
    suspend fun getBetGameInfo(@Query("game_type") gameType: String): ApiResponse<BetGameInfo>

    @GET("/App/Game_Game/GetTypeInfo")
    suspend fun getLotteryGameInfo(@Query("game_type") gameType: String): ApiResponse<LotteryGameInfo>

    @GET("/App/Game_Game/HistoryDrawList")
    suspend fun getHistoryDrawList(
        @Query("game_type") gameType: String,
        @Query("page") page: Int
    ): ApiResponse<List<AwardHistoryBean>>

    /**
     * Returns ApiResponse<JsonObject>. The payload is kept as the Gson type and not mapped to a bean.
     */
    @GET("/App/Game_Game/GetLastDoAward")
    suspend fun getLastDoAward(@Query("game_type") gameType: String): ApiResponse<JsonObject>

    @FormUrlEncoded
    @POST("/App/Game_Order/Create")
    suspend fun createOrder(
        @Field("live_room_id") liveRoomId: String,
        @Field("game_type") gameType: String,
        @Field("game_sub") gameSub: String,
        @Field("game_number") gameNumber: String,
        @Field("detail") detail: String,
        @Field("multiple") multiple: Int,
        @Field("follow_order_id") followOrderId: String?
    ): ApiResponse<Balance>

    @GET("/App/Game_Order/GetBetList")
    suspend fun getBetList(
        @Query("date") date: String,
        @Query("status") status: Int,
        @Query("page") page: Int
    ): ApiResponse<LotteryBettingRecord>

    companion object {
        // Each call runs Retrofit.create again and returns a fresh proxy, not a cached one.
        fun getApiService(): GameApiService {
            return RetrofitManager.retrofit.create(GameApiService::class.java)
        }
    }
}
