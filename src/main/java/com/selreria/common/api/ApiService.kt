/*
 * Declares the app's HTTP contract with its backend as a Retrofit interface. Each method maps to
 * one path, and Retrofit turns the annotated parameters into query strings, form bodies or
 * converter-serialized bodies. Most replies are parsed into an ApiResponse wrapper around an
 * entity type. Callers get an implementation from the companion object, which asks a Retrofit
 * instance to generate a proxy, and the suspend methods must run inside a coroutine. A few methods
 * take a full URL instead of a fixed path, and those returning Response or Call hand the caller
 * the unparsed body.
 */
package com.selreria.common.api

import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.Code
import com.selreria.common.data.entitys.ContentResponse
import com.selreria.common.data.entitys.HelpItem
import com.selreria.common.data.entitys.InformCategory
import com.selreria.common.data.entitys.OssInfo
import com.selreria.common.data.entitys.PreloadResource
import com.selreria.common.data.entitys.WsOssInfo
import com.selreria.common.data.entitys.achieve.AchievedDetailBean
import com.selreria.common.data.entitys.achieve.AchievedListBean
import com.selreria.common.data.entitys.achieve.AchievedPushBean
import com.selreria.common.data.entitys.active.ActiveItem
import com.selreria.common.data.entitys.activity.ActivityInfoBean
import com.selreria.common.data.entitys.activity.WheelRecordsBean
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.config.LiveConfig
import com.selreria.common.data.entitys.game.H5Pack
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.gift.GiftExplain
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.data.entitys.invite.InviteStatistics
import com.selreria.common.data.entitys.live.BannerBean
import com.selreria.common.data.entitys.live.Card
import com.selreria.common.data.entitys.live.JoinRoomStatus
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveEnterExtraInfo
import com.selreria.common.data.entitys.live.LiveEnterWindowInfo
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveProfitShare
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveUserGet
import com.selreria.common.data.entitys.live.LiveVipSeat
import com.selreria.common.data.entitys.live.RoomSetting
import com.selreria.common.data.entitys.main.AnchorLabelBean
import com.selreria.common.data.entitys.main.AnchorPersonalityBean
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.entitys.main.IndexResult
import com.selreria.common.data.entitys.msg.SystemMessage
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.LiveRank
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.entitys.record.AccountRecordResponse
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.selreria.common.data.entitys.search.SearchAnchorItem
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.common.data.entitys.space.LiveRecord
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.common.data.entitys.space.LiveRoomUserTotal
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameAllBalances
import com.selreria.common.data.entitys.thirdgame.GameInfos
import com.selreria.common.data.entitys.toy.ToyCommandUrl
import com.selreria.common.data.entitys.update.UpdateApkBean
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.data.entitys.user.Guarder
import com.selreria.common.data.entitys.user.InviteUser
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.common.data.entitys.user.LoginParams
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.data.entitys.user.NameModifyTimes
import com.selreria.common.data.entitys.user.NewMessageBean
import com.selreria.common.data.entitys.user.RegisterParams
import com.selreria.common.data.entitys.user.Token
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.entitys.wish.AnchorAddWish
import com.alberio.muf.plugin.ModuleAnnotation

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The interface holds no state, so every proxy the companion creates behaves the same and can be
 * used from any coroutine. What differs between proxies is only the Retrofit instance, and so the
 * client settings, behind them.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
interface ApiService {
    /**
     * The LoginParams object is serialized as the whole request body by the converter of whichever
     * Retrofit instance built the proxy. Because the method suspends and returns a body type, a
     * non-2xx HTTP status surfaces as a thrown HttpException rather than as an ApiResponse.
     */
    @POST("/App/User_LoginRegister/Login")
    suspend fun login(@Body params: LoginParams): ApiResponse<User>

    /**
     * Mirrors login: one body object in, and the reply is parsed as a User.
     */
    @POST("/App/User_LoginRegister/Register")
    suspend fun register(@Body params: RegisterParams): ApiResponse<User>

    /**
     * The amount and count values are Strings, so they are written into the form exactly as the
     * caller formatted them. For example, "10.50" is sent as issue_amount=10.50. Only amountType
     * and validTime are numeric.
     */
    @FormUrlEncoded
    @POST("/App/RedPacket/LiveRoomAdd")
    suspend fun addLiveRoomRedPacket(
        @Field("live_room_id") liveRoomId: String,
        @Field("command") command: String,
        @Field("total_number") totalNumber: String,
        @Field("amount_type") amountType: Int,
        @Field("issue_amount") issueAmount: String,
        @Field("valid_time") validTime: Int
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("/App/LiveEnter/JoinGroup")
    suspend fun joinGroup(
        @Field("live_id") liveId: String,
        @Field("client_id") clientId: String,
        @Field("type") type: Int?
    ): ApiResponse<JoinRoomStatus>

    /**
     * Sent as a GET, so the phone number and area code travel in the URL query string. A null sign
     * or token drops that parameter from the URL.
     */
    @GET("/App/User_User/GetForgetCode")
    suspend fun getForgetCode(
        @Query("area_code") areaCode: String, //国家区号
        @Query("phone") phone: String,
        @Query("sign") sign: String?,
        @Query("token") token: String?
    ): ApiResponse<Code>

    /**
     * Pages are numbered by the caller. The reply is a single NewMessageBean rather than a list.
     */
    @GET("/App/BusinessCard/List")
    suspend fun getBusinessCardList(@Query("page") page: Int): ApiResponse<NewMessageBean>

    /**
     * Either id may be null, and a null id is not sent. The server then receives only the
     * remaining fields.
     */
    @FormUrlEncoded
    @POST("/App/ShutUp/Add")
    suspend fun addShutUp(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String?,
        @Field("type") type: String,
    ): ApiResponse<String>

    /**
     * Same LiveRoomUser list shape as the admin and kick "Mine" queries, so one adapter can render
     * all three.
     */
    @GET("/App/ShutUp/Mine")
    suspend fun getShutUpMine(@Query("page") page: Int): ApiResponse<List<LiveRoomUser>>

    @Streaming
    @GET
    suspend fun downloadStream(
        @Url url: String,
        @Header("Range") rangeString: String?
    ): Response<ResponseBody>

    /**
     * Paged list of rooms where the caller holds admin rights, keyed only by page.
     */
    @GET("/App/LiveAdmin/Mine")
    suspend fun getLiveAdminMine(@Query("page") page: Int): ApiResponse<List<LiveRoomUser>>

    /**
     * Grants admin to show_id in live_id. A null id is left out of the form.
     */
    @FormUrlEncoded
    @POST("/App/LiveAdmin/Add")
    suspend fun addLiveAdmin(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String?,
    ): ApiResponse<String>

    /**
     * Shares its path with deleteLiveAdminByShow. This variant can also send live_id, while the
     * other sends only show_id.
     */
    @FormUrlEncoded
    @POST("/App/LiveAdmin/Delete")
    suspend fun deleteLiveAdmin(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String,
    ): ApiResponse<String>

    /**
     * No arguments: which account is queried is not part of this request's parameters.
     */
    @GET("/App/User_User/Balance")
    suspend fun getBalance(): ApiResponse<Balance>

    /**
     * time_type is passed as free text, so the accepted values are decided by the server, not
     * checked here.
     */
    @GET("/App/Rankings/GetConsumeList")
    suspend fun getConsumeRank(@Query("time_type") timeType: String): ApiResponse<List<RankItem>>

    /**
     * name and sport_type are both required non-null Strings. Passing "" still sends the
     * parameter, just with an empty value.
     */
    @GET("/App/Live/MatchList")
    suspend fun getMatchList(
        @Query("sport_type") sportType: String,
        @Query("name") name: String,
        @Query("page") page: Int,
    ): ApiResponse<List<LiveItem>>

    /**
     * A null page removes the page parameter from the URL instead of sending page=null.
     */
    @GET("/App/Message/List")
    suspend fun getMessageList(@Query("page") page: Int?): ApiResponse<List<SystemMessage>>

    /**
     * Each date bound is optional independently. Passing only dateStart sends date_start and omits
     * date_end.
     */
    @GET("/App/Invite_Invite/Statistics")
    suspend fun getInviteStatistics(
        @Query("date_start") dateStart: String?,
        @Query("date_end") dateEnd: String?
    ): ApiResponse<InviteStatistics>

    /**
     * Looks up one invited user by the public show id.
     */
    @GET("/App/Invite_Invite/Search")
    suspend fun searchInviteUser(@Query("show_id") showId: String): ApiResponse<InviteUser>

    /**
     * Reuses the BannerBean shape also returned by getRecommendExtra.
     */
    @GET("/App/Live/AnchorExtra")
    suspend fun getAnchorBannerExtra(): ApiResponse<BannerBean>

    /**
     * Paged card content for a single show id.
     */
    @GET("/App/BusinessCard/ContentList")
    suspend fun getCardContentList(
        @Query("show_id") showId: String,
        @Query("page") page: Int
    ): ApiResponse<List<Card>>

    /**
     * Receive details are paged per live room.
     */
    @GET("/App/RedPacket/ReceiveDetail")
    suspend fun getRedPacketReceiveDetail(
        @Query("live_room_id") liveRoomId: String,
        @Query("page") page: Int
    ): ApiResponse<RedPacketStatusDetails>

    /**
     * Returns the full User entity, the same type produced by login and register.
     */
    @GET("/App/User_User/Info")
    suspend fun getUserInfo(): ApiResponse<User>

    /**
     * Unlike most paths here, this one has no leading slash. Retrofit therefore resolves it
     * against the base URL's path instead of from the host root, and the two forms only coincide
     * when the base URL has no path.
     */
    @GET("App/Achievement_AchievementApi/GetNicknameCardNum")
     suspend fun getNicknameCardNum(): ApiResponse<NameModifyTimes>

    /**
     * Reply parsed into AchievedPushBean.
     */
    @GET("/App/Achievement_AchievementApi/GetNoticeInfo")
    suspend fun getNoticeInfo(): ApiResponse<AchievedPushBean>

    /**
     * Business-card details keyed by live_id.
     */
    @GET("/App/BusinessCard/UserDetailInfo")
    suspend fun getUserCardInfo(@Query("live_id") liveId: String): ApiResponse<LiveCardUserInfo>

    /**
     * Guard catalogue with no paging.
     */
    @GET("/App/Guard/List")
    suspend fun getGuardList(): ApiResponse<List<Guard>>

    /**
     * show_id is optional and omitted when null, while page is always sent.
     */
    @GET("/App/ShutUp/Manage")
    suspend fun getShutUpManage(
        @Query("show_id") showId: String?,
        @Query("page") page: Int,
    ): ApiResponse<List<LiveRoomUser>>

    /**
     * Paged list of kicks that apply to the caller.
     */
    @GET("/App/Kick/Mine")
    suspend fun getKickMine(@Query("page") page: Int): ApiResponse<List<LiveRoomUser>>

    /**
     * is_last is an Int flag sent as its decimal text, for example is_last=1.
     */
    @GET("/App/Rankings/GetRechargeList")
    suspend fun getRechargeRank(
        @Query("time_type") timeType: String,
        @Query("is_last") isLast: Int
    ): ApiResponse<List<RankItem>>

    /**
     * Same query shape as getRechargeRank, but the reply is parsed as BettingRankItem.
     */
    @GET("/App/Rankings/GetGodOfGamblersList")
    suspend fun getGodOfGamblersRank(
        @Query("time_type") timeType: String,
        @Query("is_last") isLast: Int
    ): ApiResponse<List<BettingRankItem>>

    /**
     * Setting info keyed by live_id. The open and close setting calls below change it.
     */
    @GET("/App/BusinessCard/AnchorSettingInfo")
    suspend fun getAnchorSettingInfo(@Query("live_id") liveId: String): ApiResponse<LiveAnchorSettingInfo>

   /**
    * Both fields are required. id selects which contact entry the value replaces.
    */
   @FormUrlEncoded
   @POST("/App/User_User/UpdateContact")
   suspend fun updateContact(
    @Field("id") id :String,
    @Field("value") value:String
   ) : ApiResponse<String>

    /**
     * The Int type is sent as decimal text. getWsOssInfo takes the same parameter but parses a
     * different reply type.
     */
    @GET("/App/Oss_Oss/Info")
    suspend fun getOssInfo(@Query("type") type: Int): ApiResponse<OssInfo>

    /**
     * Command red-packet state for one live room, the read side of addLiveRoomRedPacket.
     */
    @GET("/App/RedPacket/CommandInfo")
    suspend fun getRedPacketCommandInfo(@Query("live_room_id") liveRoomId: String): ApiResponse<CommandRedPacketInfo>

    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/LowerAllScore")
    suspend fun lowerAllScore(@Field("none") none: String): ApiResponse<Any>

    /**
     * No leading slash, so this path is resolved relative to the base URL path.
     */
    @GET("App/Gift/UserBackpackGift")
    suspend fun getUserBackpackGift(): ApiResponse<List<Gift>>

    /**
     * No leading slash, and this is the only gift call under the Achievement_UserBackPackApi
     * prefix.
     */
    @FormUrlEncoded
    @POST("App/Achievement_UserBackPackApi/GiveGift")
    suspend fun giveGift(
        @Field("id") id:String,
        @Field("live_id") liveId :String
    ):ApiResponse<Any>

    /**
     * number is an Int and reaches the server as decimal text. The reply is parsed as a Balance
     * rather than a message.
     */
    @FormUrlEncoded
    @POST("/App/Gift/Buy")
    suspend fun buyGift(
        @Field("live_id") liveId: String,
        @Field("gift_id") giftId: String,
        @Field("number") number: Int
    ): ApiResponse<Balance>

    /**
     * Both fields are nullable, and a null one is omitted. number is a String here, unlike
     * buyGift.
     */
    @FormUrlEncoded
    @POST("/App/Gift/BuyRemoteGift")
    suspend fun buyRemoteGift(
        @Field("live_id") liveId: String?,
        @Field("number") number: String?
    ): ApiResponse<Balance>

    /**
     * A null page is omitted from the query.
     */
    @GET("/App/Live/Record")
    suspend fun getLiveRecord(@Query("page") page: Int?): ApiResponse<LiveRecord>

    /**
     * The list returned here supplies values that getCashLogList can take as its type filter.
     */
    @GET("/App/User_User/CashLogTypeList")
    suspend fun getCashLogTypes(): ApiResponse<List<RecordType>>

    /**
     * Reply parsed as MyLevel.
     */
    @GET("/App/Vip_Vip/MyVip")
    suspend fun getVipInfo(): ApiResponse<MyLevel>


    /**
     * The Int type selects which income record is returned.
     */
    @GET("/App/Live/IncomeRecord")
    suspend fun getIncomeRecord(@Query("type") type: Int): ApiResponse<AnchorIncomeRecord>

    /**
     * Counterpart of openAnchorSetting. A null liveId leaves the form with no live_id.
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/CloseAnchorSetting")
    suspend fun closeAnchorSetting(@Field("live_id") liveId: String?): ApiResponse<Any>


    /**
     * Reply is parsed as a plain String, unlike the two ContentResponse documents below.
     */
    @GET("/App/Setting_Content/AnchorRecruit")
    suspend fun getAnchorRecruit(): ApiResponse<String>

    /**
     * Privacy policy and user agreement share the ContentResponse shape.
     */
    @GET("/App/Setting_Content/PrivacyPolicy")
    suspend fun getPrivacyPolicy(): ApiResponse<ContentResponse>

    @GET("/App/Setting_Content/UserAgreement")
    suspend fun getUserAgreement(): ApiResponse<ContentResponse>

    /**
     * page is always sent. type and month are filters that disappear from the URL when null.
     */
    @GET("/App/User_User/CashLogList")
    suspend fun getCashLogList(
        @Query("page") page: Int,
        @Query("type") type: Int?,
        @Query("month") month: String?,
    ): ApiResponse<AccountRecordResponse>


    /**
     * Same parameters and RankItem list as the recharge ranking, under a different path.
     */
    @GET("/App/Rankings/GetPeofitList")
    suspend fun getProfitRank(
        @Query("time_type") timeType: String,
        @Query("is_last") isLast: Int
    ): ApiResponse<List<RankItem>>

    /**
     * No leading slash. The whole AnchorAddWish object is serialized as the body instead of form
     * fields.
     */
    @POST("App/Wish/Add")
    suspend fun addWish(@Body wish: AnchorAddWish):ApiResponse<Any>

    /**
     * Removes one wish identified by both the room and the wish id.
     */
    @FormUrlEncoded
    @POST("/App/Wish/Del")
    suspend fun deleteWish(
        @Field("live_id") liveId: String,
        @Field("id") id: String
    ): ApiResponse<String>


    /**
     * Seat details for one room.
     */
    @GET("/App/Live/GetSeatListDetail")
    suspend fun getSeatList(@Query("live_id") liveId: String): ApiResponse<List<LiveVipSeat>>

    /**
     * Lists the wishes that addWish and deleteWish change.
     */
    @GET("/App/Wish/List")
    suspend fun getWishList(@Query("live_id") liveId: String): ApiResponse<List<AnchorWishListItem>>

    /**
     * Any of the four fields may be null, and each null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/OpenAnchorSetting")
    suspend fun openAnchorSetting(
        @Field("live_id") liveId: String?,
        @Field("amount") amount: String?,
        @Field("name") name: String?,
        @Field("value") value: String?
    ): ApiResponse<Any>

    /**
     * Same type parameter as getOssInfo, but the reply is parsed as WsOssInfo.
     */
    @GET("/App/Oss_Oss/WsInfo")
    suspend fun getWsOssInfo(@Query("type") type: Int): ApiResponse<WsOssInfo>

    /**
     * No leading slash. The label is sent as a single String field.
     */
    @FormUrlEncoded
    @POST("App/Anchor/UpdateLabel")
    suspend fun updateLabel(@Field("label") label: String): ApiResponse<Any>

    /**
     * Relative path like the other Anchor update calls.
     */
    @FormUrlEncoded
    @POST("App/Anchor/UpdateConstellation")
    suspend fun updateConstellation(
        @Field("constellation") constellation: String
    ):ApiResponse<Any>

    /**
     * Reply parsed as AnchorPersonalityBean.
     */
    @GET("/App/Anchor/ExtraInfo")
    suspend fun getAnchorExtraInfo(): ApiResponse<AnchorPersonalityBean>

    /**
     * Label options returned by the server, as AnchorLabelBean items.
     */
    @GET("/App/Anchor/GetLabelList")
    suspend fun getLabelList(): ApiResponse<List<AnchorLabelBean>>

    /**
     * Fetches one item of the list returned by getActiveList.
     */
    @GET("/App/Active_ContentListApi/Details")
    suspend fun getActiveDetails(@Query("id") id: String): ApiResponse<ActiveItem>

    /**
     * A nullable page, omitted when null. The reply is a total-plus-users object.
     */
    @GET("/App/Guard/Live")
    suspend fun getGuardLive(@Query("page") page: Int?): ApiResponse<LiveRoomUserTotal>

    /**
     * weight is sent as text, so the server receives the caller's string unchanged.
     */
    @FormUrlEncoded
    @POST("App/Anchor/UpdateWeight")
    suspend fun updateWeight(@Field("weight") weight: String) : ApiResponse<Any>

    /**
     * Same pattern as updateWeight, under a relative path.
     */
    @FormUrlEncoded
    @POST("App/Anchor/UpdateHeight")
    suspend fun updateHeight(@Field("height") height:String) :ApiResponse<Any>

    /**
     * One required name query. An empty string is still sent as name=.
     */
    @GET("/App/Live/SearchAnchor")
    suspend fun searchAnchor(@Query("name") name: String): ApiResponse<List<SearchAnchorItem>>

    /**
     * Paged help list. getHelpDetail fetches one entry by id.
     */
    @GET("/App/Help_Help/List")
    suspend fun getHelpList(@Query("page") page: Int): ApiResponse<List<HelpItem>>

    /**
     * Reply parsed as a single HelpItem.
     */
    @GET("/App/Help_Help/Detail")
    suspend fun getHelpDetail(@Query("id") id: String): ApiResponse<HelpItem>

    /**
     * The reply is parsed as a Balance, like the other purchase calls.
     */
    @FormUrlEncoded
    @POST("/App/Live/BuyTicket")
    suspend fun buyTicket(@Field("live_id") liveId: String): ApiResponse<Balance>

    /**
     * Paged active list.
     */
    @GET("/App/Active_ContentListApi/List")
    suspend fun getActiveList(@Query("page") page: Int): ApiResponse<List<ActiveItem>>

    /**
     * category_id should come from getInformCategories, and all three fields are required.
     */
    @FormUrlEncoded
    @POST("/App/Inform/Add")
    suspend fun addInform(
        @Field("category_id") categoryId: String,
        @Field("desc") desc: String,
        @Field("show_id") showId: String,
    ): ApiResponse<String>

    /**
     * Source of the category ids used by addInform.
     */
    @GET("/App/Inform/CategoryList")
    suspend fun getInformCategories(): ApiResponse<List<InformCategory>>

    /**
     * The version string and platform type go in the query.
     */
    @GET("/App/App_Version/GetVersion")
    suspend fun getAppVersion(
        @Query("version") version: String,
        @Query("type") type: Int
    ): ApiResponse<UpdateApkBean>

    /**
     * Announcement list with no paging.
     */
    @GET("/App/Announcement/List")
    suspend fun getAnnouncements(): ApiResponse<List<Announcement>>

    /**
     * Relative path. show_id may be null and is then omitted, while anchor_show_id is always sent.
     */
    @FormUrlEncoded
    @POST("App/ShutUp/Delete")
    suspend fun deleteShutUp(
        @Field("show_id") showId: String?,
        @Field("anchor_show_id") anchorShowId: String,
    ): ApiResponse<String>

    /**
     * Room guard info keyed by live_id.
     */
    @GET("/App/Guard/Room")
    suspend fun getRoomGuard(@Query("live_id") liveId: String): ApiResponse<RoomGuard>

    /**
     * guardId presumably matches an id from getGuardList. The reply is a Balance.
     */
    @FormUrlEncoded
    @POST("/App/Guard/Buy")
    suspend fun buyGuard(
        @Field("guard_id") guardId: String,
        @Field("live_id") liveId: String
    ): ApiResponse<Balance>

    /**
     * liveId defaults to null, so a call without it sends only show_id.
     */
    @FormUrlEncoded
    @POST("/App/Attention/Add")
    suspend fun follow(@Field("show_id") showId: String?, @Field("live_id") liveId: String? = null): ApiResponse<String>

    /**
     * Unlike follow, showId is non-null here, while liveId still defaults to null and is omitted.
     */
    @FormUrlEncoded
    @POST("/App/Attention/Delete")
    suspend fun cancelFollow(@Field("show_id") showId: String, @Field("live_id") liveId: String? = null): ApiResponse<String>

    /**
     * Takes the same fields as sendBarrage and differs only in path.
     */
    @FormUrlEncoded
    @POST("/App/Live/SendMsg")
    suspend fun sendLiveMsg(
        @Field("live_id") liveId: String?,
        @Field("content") content: String
    ): ApiResponse<Any>

    /**
     * A null liveId drops live_id from the form.
     */
    @FormUrlEncoded
    @POST("/App/Live/Barrage")
    suspend fun sendBarrage(
        @Field("live_id") liveId: String?,
        @Field("content") content: String
    ): ApiResponse<Any>

    /**
     * Overall achievement list. The detail call narrows it by type.
     */
    @GET("/App/Achievement_AchievementApi/List")
    suspend fun getAchievementList(): ApiResponse<AchievedListBean>

    /**
     * type selects which achievement's detail is returned.
     */
    @GET("/App/Achievement_AchievementApi/Detail")
    suspend fun getAchievementDetail(
        @Query("type") type: Int
    ): ApiResponse<AchievedDetailBean>

    /**
     * Both type and level are sent, so a single level of an achievement is claimed per call.
     */
    @FormUrlEncoded
    @POST("/App/Achievement_AchievementApi/Receive")
    suspend fun receiveAchievement(
        @Field("type") type: Int,
        @Field("level") level: Int
    ): ApiResponse<Any>

    /**
     * Reply is a list of User rather than LiveRoomUser.
     */
    @GET("/App/LiveAdmin/Manage")
    suspend fun getLiveAdminManage(): ApiResponse<List<User>>

    /**
     * Same path as deleteLiveAdmin, but this one never sends live_id.
     */
    @FormUrlEncoded
    @POST("/App/LiveAdmin/Delete")
    suspend fun deleteLiveAdminByShow(@Field("show_id") showId: String): ApiResponse<String>

    /**
     * Relative-root path. A null show_id is omitted, while anchor_show_id is required.
     */
    @FormUrlEncoded
    @POST("/App/Kick/Delete")
    suspend fun deleteKick(
        @Field("show_id") showId: String?,
        @Field("anchor_show_id") anchorShowId: String,
    ): ApiResponse<String>

    /**
     * Despite the get name this is a form POST, so page travels in the body, not the URL.
     */
    @FormUrlEncoded
    @POST("/App/Kick/Manage")
    suspend fun getKickManage(
        @Field("show_id") showId: String?,
        @Field("page") page: Int
    ): ApiResponse<List<LiveRoomUser>>

    /**
     * live_id may be omitted, and show_id is required.
     */
    @FormUrlEncoded
    @POST("/App/Kick/Add")
    suspend fun addKick(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String
    ): ApiResponse<String>

    /**
     * This call, getEnterBaseInfo and getEnterExtraInfo each take the same optional liveId. A null
     * value omits it from the URL.
     */
    @GET("/App/LiveEnter/WindowInfo")
    suspend fun getEnterWindowInfo(@Query("live_id") liveId: String?): ApiResponse<LiveEnterWindowInfo>

    /**
     * Base info for entering a room, parsed as LiveEnterBaseInfo.
     */
    @GET("/App/LiveEnter/BaseInfo")
    suspend fun getEnterBaseInfo(@Query("live_id") liveId: String?): ApiResponse<LiveEnterBaseInfo>

    /**
     * Sent as a form POST even though it only reads data.
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/UserGet")
    suspend fun getLiveUserGet(@Field("live_id") liveId: String?): ApiResponse<LiveUserGet>


    /**
     * Both ids are optional, and null ones are not sent.
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/Add")
    suspend fun addBusinessCard(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String?
    ): ApiResponse<String>


    /**
     * reason is required, while the ids may be omitted.
     */
    @FormUrlEncoded
    @POST("/App/Live/SuperBan")
    suspend fun superBan(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String?,
        @Field("reason") reason:String,
    ): ApiResponse<String>

    /**
     * Same id pair as superBan, without a reason.
     */
    @FormUrlEncoded
    @POST("/App/Live/SuperClose")
    suspend fun superClose(
        @Field("live_id") liveId: String?,
        @Field("show_id") showId: String?
    ): ApiResponse<String>

    /**
     * Both fields are optional here, including reason.
     */
    @FormUrlEncoded
    @POST("/App/Live/UserBan")
    suspend fun userBan(
        @Field("show_id") showId: String?,
        @Field("reason") reason: String?,
    ): ApiResponse<String>

    /**
     * Fixed-path version of getGiftListByUrl, with the same reply type.
     */
    @GET("/App/Gift/List")
    suspend fun getGiftList(): ApiResponse<List<Gift>>

    /**
     * Reply parsed as GiftExplain.
     */
    @GET("/App/Gift/Explain")
    suspend fun getGiftExplain(): ApiResponse<GiftExplain>


    /**
     * username and code may be null and are then omitted, while area_code and password are always
     * sent.
     */
    @FormUrlEncoded
    @POST("/App/User_User/ForgetPwd")
    suspend fun forgetPassword(
        @Field("area_code") areaCode: String,
        @Field("username") username: String?,
        @Field("password") pwd: String,
        @Field("code") vcode: String?
    ): ApiResponse<String>


    /**
     * platforms is a single String, so several platforms must already be joined into one value by
     * the caller.
     */
    @GET("/App/ThirdGame_Index/Accounts")
    suspend fun getGameAccounts(
        @Query("platforms") platforms: String,
    ): ApiResponse<List<GameAccountBean>>

    /**
     * Balances across game platforms in a single reply.
     */
    @GET("/App/ThirdGame_Index/AllBalances")
    suspend fun getAllGameBalances(): ApiResponse<GameAllBalances>

    /**
     * Same three fields as upperScore. The direction of the transfer is set by the from and to
     * values, and score is passed as text.
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/LowerScore")
    suspend fun lowerScore(
        @Field("from") from: String,
        @Field("to") to: String,
        @Field("score") score: String
    ): ApiResponse<Balance>

    /**
     * Reply is the Balance after the transfer.
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/UpperScore")
    suspend fun upperScore(
        @Field("from") from: String,
        @Field("to") to: String,
        @Field("score") score: String
    ): ApiResponse<Balance>

    /**
     * All three fields are required. The reply carries the GameInfos needed to open the game.
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/Login")
    suspend fun loginThirdGame(
        @Field("platform") platform: String,
        @Field("kind_id") kind_id: String,
        @Field("live_id") live_id: String
    ): ApiResponse<GameInfos>

    /**
     * code may be null, which omits it.
     */
    @FormUrlEncoded
    @POST("/App/User_User/BindEmail")
    suspend fun bindEmail(
        @Field("email") email: String,
        @Field("code") code: String?
    ): ApiResponse<String>

    /**
     * code may be null and is then not sent.
     */
    @FormUrlEncoded
    @POST("/App/User_User/BindPhone")
    suspend fun bindPhone(
        @Field("area_code") areaCode: String,
        @Field("phone") phone: String,
        @Field("code") vcode: String?
    ): ApiResponse<String>


    /**
     * A single password field under the User_Login prefix.
     */
    @FormUrlEncoded
    @POST("/App/User_Login/SetPwd")
    suspend fun setPassword(
        @Field("password") pwd: String
    ): ApiResponse<String>

    /**
     * A GET, so the code and phone number are placed in the URL query.
     */
    @GET("/App/User_User/CheckForgetCode")
    suspend fun checkForgetCode(
        @Query("area_code") areaCode: String,
        @Query("phone") phone: String,
        @Query("code") code: String
    ): ApiResponse<String>

    /**
     * nickname and amount are always sent. A null liveId, product or platform is omitted.
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/BetMsg")
    suspend fun sendBetMsg(
        @Field("live_id") liveId: String?,
        @Field("nickname") nickname: String,
        @Field("product") product: String?,
        @Field("amount") amount: String,
        @Field("platform") platform: String?
    ): ApiResponse<Any>

    /**
     * registration_id is optional and dropped when null. The reply is a User, as with login.
     */
    @FormUrlEncoded
    @POST("/App/User_User/Login")
    suspend fun loginByUserName(
        @Field("area_code") areaCode: String,
        @Field("username") username: String?,
        @Field("password") pwd: String,
        @Field("registration_id") registration_id: String?,
    ): ApiResponse<User>

    /**
     * Both identifiers are non-null Strings, so each refresh sends both fields.
     */
    @FormUrlEncoded
    @POST("/App/User_User/RefreshToken")
    suspend fun refreshToken(
        @Field("registration_id") registrationId: String,
        @Field("appsflyer_id") appsFlyerId: String
    ): ApiResponse<Token>

    /**
     * Every field defaults to null and null fields are skipped. For example, updateInfo(nickname =
     * "a") posts only nickname=a and leaves the other fields out of the request.
     */
    @FormUrlEncoded
    @POST("/App/User_User/UpdateInfo")
    suspend fun updateInfo(
        @Field("avatar") avatar: String? = null,
        @Field("nickname") nickname: String? = null,
        @Field("real_name") realName: String? = null,
        @Field("sex") sex: Int? = null
    ): ApiResponse<String>

    /**
     * Same field names as changeLoginPassword, but under the User_User prefix.
     */
    @FormUrlEncoded
    @POST("/App/User_User/ChangePwd")
    suspend fun changePassword(
        @Field("old_pwd") oldPwd: String,
        @Field("new_pwd") newPwd: String,
    ): ApiResponse<String>


    /**
     * User_Login variant of the password change.
     */
    @FormUrlEncoded
    @POST("/App/User_Login/ChangePwd")
    suspend fun changeLoginPassword(
        @Field("old_pwd") oldPwd: String,
        @Field("new_pwd") newPwd: String,
    ): ApiResponse<String>


    /**
     * Unlike getForgetCode, this sends its fields in a form body and adds a type code. A null sign
     * or token is omitted.
     */
    @FormUrlEncoded
    @POST("/App/User_User/GetSmsCode")
    suspend fun getSmsCode(
        @Field("area_code") areaCode: String, //国家区号
        @Field("type") type: Int,
        @Field("phone") phone: String,
        @Field("sign") sign: String?,
        @Field("token") token: String?
    ): ApiResponse<Code>

    /**
     * One banner by id.
     */
    @GET("/App/Banner/Detail")
    suspend fun getBannerDetail(@Query("id") id: String): ApiResponse<Banner>

    /**
     * Email counterpart of getSmsCode, with the same optional sign and token.
     */
    @FormUrlEncoded
    @POST("/App/User_User/GetEmailCode")
    suspend fun getEmailCode(
        @Field("type") type: Int,
        @Field("email") email: String,
        @Field("sign") sign: String?,
        @Field("token") token: String?
    ): ApiResponse<Code>


    /**
     * Every field is non-null here, including the code.
     */
    @FormUrlEncoded
    @POST("/App/User_Login/ForgetPhonePwd")
    suspend fun forgetPhonePassword(
        @Field("area_code") areaCode: String,
        @Field("username") username: String,
        @Field("password") pwd: String,
        @Field("code") vcode: String
    ): ApiResponse<String>

    /**
     * Email variant. All three fields are required.
     */
    @FormUrlEncoded
    @POST("/App/User_Login/ForgetEmailPwd")
    suspend fun forgetEmailPassword(
        @Field("email") email: String,
        @Field("password") pwd: String,
        @Field("code") vcode: String
    ): ApiResponse<String>

    /**
     * Defaults let getIndexLive() request category "0", page 1. Both values are then always
     * present in the URL.
     */
    @GET("/App/Live/Index")
    suspend fun getIndexLive(
        @Query("category_id") categoryId: String = "0",
        @Query("page") page: Int = 1
    ): ApiResponse<List<LiveItem>>

    /**
     * Fixed-path version of getIndexByUrl.
     */
    @GET("/App/Index/Index")
    suspend fun getIndex(): ApiResponse<IndexResult>

    /**
     * Paged award records.
     */
    @GET("/App/Active_TurnTable/GetAwardList")
    suspend fun getWheelAwardList(@Query("page") page: Int): ApiResponse<WheelRecordsBean>

    /**
     * The default is evaluated at each call, so each draw carries the current millisecond clock as
     * text, for example "1234567890123". The form is therefore never empty.
     */
    @FormUrlEncoded
    @POST("/App/Active_TurnTable/RunLottery")
    suspend fun runLottery(
        @Field("time_stamp") timeStamp: String = System.currentTimeMillis().toString()
    ): ApiResponse<ActivityInfoBean>

    /**
     * Reply shares the ActivityInfoBean type with runLottery.
     */
    @GET("/App/Active_TurnTable/Base_info")
    suspend fun getTurnTableBaseInfo(): ApiResponse<ActivityInfoBean>

    /**
     * Fixed-path counterpart of getLiveConfigByUrl.
     */
    @GET("/App/Live/Config")
    suspend fun getLiveConfig(): ApiResponse<LiveConfig>

    /**
     * The attention, recommend and random lists all page by Int and return LiveItem lists.
     */
    @GET("/App/Live/AttentionList")
    suspend fun getAttentionList(@Query("page") page: Int): ApiResponse<List<LiveItem>>

    @GET("/App/Live/RecommendList")
    suspend fun getRecommendList(@Query("page") page: Int): ApiResponse<List<LiveItem>>

    /**
     * Same reply type as the recommend list.
     */
    @GET("/App/Live/RandomRecommend")
    suspend fun getRandomRecommend(@Query("page") page: Int): ApiResponse<List<LiveItem>>

    /**
     * lat and lng are Strings, so their precision is whatever the caller formatted.
     */
    @GET("/App/Live/NearbyList")
    suspend fun getNearbyList(
        @Query("page") page: Int,
        @Query("lat") lat: String,
        @Query("lng") lng: String
    ): ApiResponse<List<LiveItem>>

    /**
     * Either id may be null and omitted. The reply describes the relationship between the user and
     * the room.
     */
    @GET("/App/Live/UserInfo")
    suspend fun getLiveUserInfo(
        @Query("show_id") showId: String?,
        @Query("live_id") liveId: String?
    ): ApiResponse<LiveRoomUserRelationship>

    /**
     * Fixed-path counterpart of getGlobalConfigByUrl.
     */
    @GET("/App/Setting/Global")
    suspend fun getGlobalSetting(): ApiResponse<GlobalConfig>

    /**
     * Profit share settings parsed as LiveProfitShare.
     */
    @GET("/App/Setting/ProfitShare")
    suspend fun getProfitShare(): ApiResponse<LiveProfitShare>

    /**
     * Third of the room-entry info calls keyed by liveId.
     */
    @GET("/App/LiveEnter/ExtraInfo")
    suspend fun getEnterExtraInfo(@Query("live_id") liveId: String?): ApiResponse<LiveEnterExtraInfo>

    /**
     * Same BannerBean shape as getAnchorBannerExtra.
     */
    @GET("/App/Live/RecommendExtra")
    suspend fun getRecommendExtra(): ApiResponse<BannerBean>

    /**
     * A form POST despite the get name. The reply is a String.
     */
    @FormUrlEncoded
    @POST("/App/Live/Exit")
    suspend fun getLiveExit(@Field("live_id") liveId: String?): ApiResponse<String>

    /**
     * All three parameters are nullable, and each null one disappears from the query.
     */
    @GET("/App/Live/RecordDetail")
    suspend fun getRecordDetail(
        @Query("live_id") liveId: String?,
        @Query("type") type: Int?,
        @Query("page") page: Int?
    ): ApiResponse<List<LiveRecordDetails>>

    /**
     * A null page is omitted. The reply is a total-plus-users object.
     */
    @GET("/App/Attention/MineFans")
    suspend fun getMineFans(@Query("page") page: Int?): ApiResponse<LiveRoomUserTotal>


    /**
     * No parameters.
     */
    @GET("/App/Live/GetRoomSetting")
    suspend fun getRoomSetting(): ApiResponse<RoomSetting>

    /**
     * status is an Int sent as decimal text.
     */
    @FormUrlEncoded
    @POST("/App/Live/SwitchRemoteGift")
    suspend fun switchRemoteGift(
        @Field("live_id") liveId: String?,
        @Field("status") status: Int
    ): ApiResponse<String>

    /**
     * type chooses which rank is returned.
     */
    @GET("/App/Gift/LiveRank")
    suspend fun getLiveGiftRank(
        @Query("live_id") liveId: String?,
        @Query("type") type: Int
    ): ApiResponse<LiveRank>

    /**
     * areaCode is nullable and dropped when null, which suits email checks. The other parameters
     * are always sent.
     */
    @GET("/App/User_Login/CheckCode")
    suspend fun checkCode(
        @Query("area_code") areaCode: String?, //国家区号
        @Query("phone_email") phoneEmail: String,
        @Query("check_type") checkType: Int,
        @Query("code_type") codeType: Int,
        @Query("code") code: String
    ): ApiResponse<String>

    @GET
    suspend fun getIndexByUrl(@Url url: String): ApiResponse<IndexResult>

    /**
     * Loads GlobalConfig from a caller-given URL instead of the fixed settings path.
     */
    @GET
    suspend fun getGlobalConfigByUrl(@Url url: String): ApiResponse<GlobalConfig>

    /**
     * URL-based variant of getLiveConfig.
     */
    @GET
    suspend fun getLiveConfigByUrl(@Url url: String): ApiResponse<LiveConfig>

    /**
     * URL-based variant of getGiftList.
     */
    @GET
    suspend fun getGiftListByUrl(@Url url: String): ApiResponse<List<Gift>>

    /**
     * The only source of H5Pack lists in this interface.
     */
    @GET
    suspend fun getH5PackByUrl(@Url url: String): ApiResponse<List<H5Pack>>

    /**
     * Fixed-path counterpart of getPreloadResourceByUrl.
     */
    @GET("/App/Setting/Resource")
    suspend fun getResourceSetting(): ApiResponse<PreloadResource>

    @GET
    suspend fun getPreloadResourceByUrl(@Url url: String): ApiResponse<PreloadResource>

    /**
     * Paged list of followed users with live status.
     */
    @GET("/App/Attention/Mine")
    suspend fun getAttentionMine(@Query("page") page: Int): ApiResponse<List<LiveStatusUser>>

    /**
     * Guards of the caller, without paging.
     */
    @GET("/App/Guard/Mine")
    suspend fun getGuardMine(): ApiResponse<List<Guarder>>

    /**
     * Not suspend, so nothing is sent until the caller calls execute or enqueue on the returned
     * Call. The body is returned unparsed.
     */
    @GET
    fun fetchRawByUrl(@Url url: String): Call<ResponseBody>

    /**
     * The fixed Content-Type header overrides the media type that the converter would give the
     * serialized ToyCommandUrl body.
     */
    @Headers("Content-Type: text/plain")
    @POST
    suspend fun sendToyCommand(
        @Url url: String,
        @Body command: ToyCommandUrl
    ): Any?

    @POST
    fun postRawByUrl(
        @Url url: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Factory methods that bind the interface to a specific Retrofit instance.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    companion object {
        // Each call asks RetrofitManager.retrofit for a new proxy. Retrofit caches parsed method
        // metadata per instance, so repeated calls mostly create a proxy object.
        fun getApi(): ApiService {
            return RetrofitManager.retrofit.create(ApiService::class.java)
        }
        // Same contract, built on the Retrofit returned by RetrofitManager.getRetrofitAlt().
        fun getApi5s(): ApiService {
            return RetrofitManager.getRetrofitAlt().create(ApiService::class.java)
        }
        // Builds a new OkHttpClient and Retrofit on every call, so proxies from separate calls
        // share no connection pool. The connect timeout is 15 seconds, and reads and writes may
        // each take up to 120 seconds.
        fun createTestApi(): ApiService {
            // The SSL socket factory, trust manager and hostname verifier all come from
            // HostVerifierHolder, and all requests resolve against the fixed base URL set here.
            return Retrofit.Builder()
                .client(
                        OkHttpClient.Builder()
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(120L, TimeUnit.SECONDS)
                            .writeTimeout(120L, TimeUnit.SECONDS)
                            .sslSocketFactory(HostVerifierHolder.getSslSocketFactory(), HostVerifierHolder.getTrustManager())
                            .hostnameVerifier(HostVerifierHolder.getHostnameVerifier())
                            .build()
                )
                .baseUrl("http://test.com")
                .build()
                .create(ApiService::class.java)
        }

    }
}
