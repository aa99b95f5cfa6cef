/*
 * Holds the state of one live room for its screens. init records whether the user pushes the
 * stream (anchor) or watches it, resolves the live id, seeds the chat list and starts a
 * once-per-second network speed sampler. It then either applies window info from the create data
 * or fetches it. bindWsService binds the WebSocket service and, once connected, calls joinRoom,
 * which retries every five seconds and shows its progress as connection-status rows in the chat
 * list. Chat and bet messages live in lists capped at 100 that are changed on the main thread,
 * with adapter notifications kept in step. Most other methods wrap one repository call in launch
 * and publish the result through a LiveData field the UI observes.
 */
package com.selreria.lib_live.feature.live.room.vm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.data.entitys.live.LiveCreateInfo
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveEnterExtraInfo
import com.selreria.common.data.entitys.live.LiveEnterWindowInfo
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveUserGet
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyChangeTimes
import com.selreria.common.data.entitys.toy.ToyChangeTimesCommand
import com.selreria.common.data.entitys.toy.ToyRemoteGame
import com.selreria.common.data.entitys.toy.ToyRemoteGift
import com.selreria.common.data.entitys.user.LiveSeatNum
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.ws.BaseWSData
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.SysBroadcastMessage
import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RelationSourceEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.data.enums.WsStatusEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.NetSpeedUtils
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.feature.game.bet.LotteryGameRepository
import com.selreria.game.api.GameApiService
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.LiveRoomWsListener
import com.selreria.lib_live.feature.live.room.repository.LiveRoomApi
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selreria.common.data.UmengEventTracker

/**
 * ViewModel that registers its WebSocket listener when constructed and removes it in onCleared, so
 * each instance receives chat-room events only while it is alive.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveRoomInfoViewModel : BaseViewModel() {
    /**
     * Empty until init runs. Every repository call that passes mLiveId sends an empty id if it
     * runs before init, or when the base info has no live id.
     */
    var mLiveId: String = ""
    var mLiveEnterBaseInfo: LiveEnterBaseInfo? = null
    internal val mRepository = LiveRoomApi()
    private val mLotteryGameRepository = LotteryGameRepository()
    /**
     * Set by init and true when the current user pushes the stream. It adds 2 to the join type and
     * makes the speed sampler read transmitted bytes instead of received bytes.
     */
    private var mIsPush = false
    /**
     * Becomes true after the first successful join and stays true, so every later join uses the
     * re-enter type.
     */
    private var mHasJoinedRoom = false
    /**
     * Backing list of the chat adapter; init assigns it as the adapter items, so each change must
     * be followed by the matching notify call on the main thread. It may end with a
     * ChatRoomConnectStatusEnum item that serves as the status row.
     */
    internal val mChatList = mutableListOf<Any>()
    /**
     * Shared with the bet adapter by bindBetMsgAdapter, so the adapter and this list are the same
     * object.
     */
    private val mBetMsgList = mutableListOf<Any>()

    /**
     * Filled from the live config in init and used by sendMsg for masking. init appends without
     * clearing, so calling init twice adds every word again.
     */
    private val mSensitiveWordList = mutableListOf<String>()
    val mRemoteGiftStatus = MutableLiveData<Int>()
    val mOpenToast = MutableLiveData<Int>()

    /**
     * True only between a successful join and the next join failure; onNetworkAvailable reconnects
     * only while it is false.
     */
    internal var mInJoinRoom = false
    /**
     * Counts automatic join retries and manual reconnects. The joinRoom error path maps it to
     * CONNECTING, DISCONNECT (at 3) or ERROR (above 3), and a successful join resets it to 0.
     */
    internal var mReconnectCount = 0
    /**
     * Lets only one join attempt run at a time, because joinRoom cancels the previous job before
     * it starts another.
     */
    internal var mJoinRoomJob: Job? = null
    /**
     * Last known WebSocket status. onClickReconnect reads it to choose between rejoining the room
     * and restarting the service.
     */
    internal var mWsStatus: WsStatusEnum? = null

    var mRemoteGame: ToyRemoteGame? = null

    /**
     * Set by onNetworkLost and cleared by onNetworkAvailable, which reconnects only after it has
     * seen a loss.
     */
    private var isNetworkLost = false

    /**
     * Bytes per second from the sampler started in init. For example, 250000 bytes over a 1000 ms
     * window posts 250000.
     */
    val netSpeed = MutableLiveData<Long>()
    val barrage = MutableLiveData<ChatMessage.Chat>() //普通消息
    val enterMsg = MutableLiveData<ChatMessage>() //进入直播间消息
    val mChatItems = MutableLiveData<List<Any>>()
    val betMsgItems = MutableLiveData<List<Any>>()
    val follow = MutableLiveData<Boolean>()//点击关注
    val guardNum = MutableLiveData<String>()//守护数量
    val audienceNum = MutableLiveData<String>()//观众数量
    val specialEnter = MutableLiveData<ChatMessage.Chat>() //进入直播间
    val mount = MutableLiveData<ChatMessage.Mount>() //座驾
    val winOrder = MutableLiveData<ChatMsgWinOrder>() //中奖
    val bigWin = MutableLiveData<BigWinWsMessage.BinWinContent>() //中大奖
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>() //观众卡片信息
    val vipSeatInfo = MutableLiveData<LiveRoomUserRelationship>() //上麦卡片信息
    val gift = MutableLiveData<GiftMessage.GiftContent>()//送礼物
    val globalMsg = MutableLiveData<GiftMessage.GiftContent>()//全服消息
    internal val vipSeatList = mutableListOf<LiveSeatUser>()//上麦用户列表
    val seatAndNumItems = MutableLiveData<List<Any>>()
    val onAction = MutableLiveData<Any>()
    val liveRoomRelation = MutableLiveData<Relation>()
    val commandRedPacket = MutableLiveData<RedPacket>() // 红包消息
    val cpGameInfo = EnhanceMutableLiveData<BetGameInfo>()// CP彩票
    val doAward = EnhanceMutableLiveData<Pair<BetWSNoticeData, String>>() // 派奖消息
    val betInRoomData = EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>()
    val lockAward = MutableLiveData<BetWSNoticeData>()
    val newSysMsg = MutableLiveData<Boolean>()//新系统通知
    val liveAnchorSettingInfo = MutableLiveData<LiveAnchorSettingInfo>()
    val anchorSwitch = MutableLiveData<Int>()//1 已打开，2 已关闭
    val liveCardUserInfo = MutableLiveData<LiveCardUserInfo>() //用户详情卡数据
    val liveUserGet = MutableLiveData<LiveUserGet>()
    val sysBroadcastMsg = MutableLiveData<SysBroadcastMessage.SysBroadcastContent>()//系统广播
    val mToyChangeTimes = MutableLiveData<ToyChangeTimes>()
    val mRemoteGift = MutableLiveData<ToyRemoteGift>()
    val mForbidden = MutableLiveData<Boolean>()
    val anchorPlayTime = MutableLiveData<Long>()//主播的直播累计时长
    val mWishList = MutableLiveData<List<AnchorWishListItem>>() //主播心愿单
    var liveEnterExtraInfo = MutableLiveData<LiveEnterExtraInfo>()
    val liveEnterWindowInfo = MutableLiveData<LiveEnterWindowInfo>()
    val mRefreshIncome = MutableLiveData<String>()

    /**
     * Set by bindAdapter. init assigns its items only if an adapter is already bound at that
     * point.
     */
    internal var mAdapter: MultiTypeAdapter? = null
    private var mBetMsgAdapter: MultiTypeAdapter? = null

    // 聊天室 WebSocket 事件回调
    private val mChatRoomListener: LiveRoomWsListener = LiveRoomMessageHandler(this)
    /**
     * Only one polling job exists at a time. delayUpdateGameState cancels the previous one before
     * starting, and getCpGameInfo cancels it once fresh game info arrives.
     */
    private var delayUpdateGameStateJob: Job? = null //延迟获取派奖/开奖

    /**
     * Registration happens at construction, so events can arrive before init has set mLiveId.
     */
    init {
        WebSocketService.addListener(mChatRoomListener)
    }

    internal fun cancelDelayUpdateGameState() {
        delayUpdateGameStateJob?.cancel()
    }

    /**
     * Fetches the window info for the current live id without a loading indicator and passes it to
     * handleLiveEnterWindowInfo. Only viewers use this path; pushers take the info from the create
     * data in init.
     */
    private fun getWindowInfo() {
        launch({
            val it = mRepository.getEnterWindowInfo(mLiveId)
            handleLiveEnterWindowInfo(it)
        }, showLoading = false)
    }

    /**
     * Runs call instead of showing a toast only for error codes 10400 or 10401, and only when the
     * user is not special. Any other exception shows its message as a toast.
     */
    private fun handleLevelNot(e: Exception, call: () -> Unit) {
        if (e is ErrorCodeException && (e.code == "10400" || e.code == "10401") && !AppConfigHolder.isSpecialUser()) {
            call()
        } else {
            toast.value = e.message
        }
    }

    /**
     * Publishes the relation, red packet, wish list and the whole window info with postValue, so
     * it may run off the main thread. When the relation source is lottery, it also posts a
     * BetGameInfo built from the relation type and current round, with an empty last round.
     */
    private fun handleLiveEnterWindowInfo(windowInfo: LiveEnterWindowInfo) {
        windowInfo.relation?.let {
            liveRoomRelation.postValue(it)
            if (it.source != null && it.source == RelationSourceEnum.LOTTERY.value) {
                cpGameInfo.postValue(BetGameInfo().apply {
                    game_type = it.type
                    current_round = BetRound().apply {
                        number = it.current_round?.number
                        is_locking = it.current_round?.is_locking
                        countdown = it.current_round?.countdown
                    }
                    last_round = BetRound()
                })
            }
        }
        windowInfo.red_packet?.let {
            commandRedPacket.postValue(it)
        }
        mWishList.postValue(windowInfo.wish)
        liveEnterWindowInfo.postValue(windowInfo)
    }

    private fun isPush() = mIsPush

    //加入房间
    internal fun joinRoom(clientId: String?) {
        LogUtils.i("JOIN_ROOM ->  call joinRoom before cancel JoinRoomJob")
        mJoinRoomJob?.cancel()
        mJoinRoomJob = launch({
            // 观众：1 首次进入，2 重新进入；主播：3 首次进入，4 重新进入
            val type = (if (mIsPush) 2 else 0) + (if (!mHasJoinedRoom) 1 else 2)
            LogUtils.i("JOIN_ROOM ->  joinRoom liveId:$mLiveId clientId:$clientId type:$type mReconnectCount:$mReconnectCount")
            val isSuccess = mRepository.joinRoom(mLiveId, clientId, type)
            if (isSuccess) {
                mInJoinRoom = true
                mHasJoinedRoom = true
                // The CONNECTED row is shown only after at least one retry. updateConnectStatus
                // ignores CONNECTED when the count is 0, so the count has to be cleared after this
                // call and not before it.
                if (mReconnectCount > 0) {
                    updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTED)
                }
                mReconnectCount = 0
                LogUtils.i("JOIN_ROOM ->  joinRoom success mInJoinRoom:$mInJoinRoom mHasJoinedRoom:$mHasJoinedRoom mReconnectCount:$mReconnectCount")
            } else {
                throw RuntimeException("join room failed")
            }
        }, {
            // Below 3 retries the error block shows CONNECTING, waits 5 s, increments the count
            // and calls joinRoom again, which replaces this job. Starting from 0, that gives three
            // automatic retries. The next failure, with the count at 3, shows DISCONNECT and
            // stops; a failure with the count above 3 shows ERROR.
            mInJoinRoom = false
            LogUtils.i("JOIN_ROOM ->  joinRoom error mReconnectCount:$mReconnectCount")
            when {
                mReconnectCount > 3 -> updateConnectStatus(ChatRoomConnectStatusEnum.ERROR)
                mReconnectCount == 3 -> updateConnectStatus(ChatRoomConnectStatusEnum.DISCONNECT)
                else -> {
                    updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
                    delay(5000)
                    mReconnectCount++
                    joinRoom(clientId)
                }
            }
        }, showLoading = false)
    }

    //更新麦位列表 或者 车位数量
    internal fun syncSeatAndNumData(seatUsers: List<LiveSeatUser>, seatNum: Int = 0) {
        // Replaces the seat list and posts the users followed by one LiveSeatNum item holding the
        // count. For example, two users with seatNum 5 post [user, user, LiveSeatNum(5)]. With no
        // seat users the posted list is empty and the count is dropped.
        val seatNumUser = LiveSeatNum(seatNum)
        vipSeatList.clear()
        vipSeatList.addAll(seatUsers)//更新麦位数据
        val seatItems = mutableListOf<Any>()
        seatItems.addAll(seatUsers)
        if (seatItems.isNotEmpty()) {
            seatItems.add(seatNumUser)
        }
        seatAndNumItems.postValue(seatItems)
    }

    // 如果最后一消息是连接状态更新连接状态
    internal fun updateConnectStatus(status: ChatRoomConnectStatusEnum) {
        // When no retry has happened, CONNECTED is ignored, so a clean first join adds no status
        // row.
        if (mReconnectCount == 0 && status == ChatRoomConnectStatusEnum.CONNECTED) return
        // A trailing status item is replaced in place, so repeated status changes show as one row
        // instead of stacking. Otherwise the status is appended like any message.
        if (mChatList.lastOrNull() is ChatRoomConnectStatusEnum) {
            mChatList.removeAt(mChatList.size - 1)
            mChatList.add(status)
            updateMessage(mChatList.size - 1, status)
        } else {
            addMessage(status)
        }
    }

    /**
     * Runs on the main thread so the adapter is notified there. It reassigns the same list to
     * mChatItems to wake observers.
     */
    private fun updateMessage(position: Int, msg: Any) {
        viewModelScope.launch(Dispatchers.Main) {
            mAdapter?.notifyItemChanged(position, msg)
            mChatItems.value = mChatList
        }
    }

    fun addAdmin(showId: String?, success: () -> Unit) {
        launch({
            mRepository.addAdmin(showId, mLiveId)
            success()
        }, showLoading = true)
    }

    /**
     * Runs on the main thread so the list and the adapter notifications stay in step. At 100 items
     * the oldest entry is removed first and the new message is appended at the end, so the list
     * stays at 100.
     */
    fun addBetMessage(msg: Any) {
        viewModelScope.launch(Dispatchers.Main) {
            // 最多保留 100 条，超出时移除最早一条
            if (mBetMsgList.size >= 100 && mBetMsgList.removeFirstOrNull() != null) {
                mBetMsgAdapter?.notifyItemRemoved(0)
            }
            val itemSize = mBetMsgList.size
            mBetMsgList.add(itemSize, msg)
            mBetMsgAdapter?.notifyItemInserted(itemSize)
            betMsgItems.value = mBetMsgList
        }
    }

    /**
     * Inserts msg at position after clamping it: a negative position, or one past the end,
     * appends. For example, position 5 in a 3-item list inserts at 3. A removal at the cap happens
     * before the clamp, so a given index then refers to the shortened list.
     */
    fun addMessage(msg: Any, position: Int = -1) {
        viewModelScope.launch(Dispatchers.Main) {
            // 最多保留 100 条，超出时移除最早一条
            if (mChatList.size >= 100) {
                if (mChatList.removeFirstOrNull() != null) {
                    mAdapter?.notifyItemRemoved(0)
                }
            }
            val itemSize = when {
                position < 0 -> mChatList.size

                position > mChatList.size -> mChatList.size

                else -> position
            }
            mChatList.add(itemSize, msg)
            mAdapter?.notifyItemInserted(itemSize)
            mChatItems.value = mChatList
        }
    }

    fun banUser(showId: String?, reason: String?) {
        launch({
            mRepository.banUser(showId, reason)
        }, showLoading = true)
    }

    fun bindAdapter(adapter: MultiTypeAdapter) {
        mAdapter = adapter
    }

    /**
     * Hands the adapter the bet list itself, so later addBetMessage calls change the adapter items
     * directly and notify it.
     */
    fun bindBetMsgAdapter(adapter: MultiTypeAdapter) {
        mBetMsgAdapter = adapter
        mBetMsgAdapter?.items = mBetMsgList
    }

    /**
     * Binds the WebSocket service with BIND_AUTO_CREATE and unbinds it when the owner is
     * destroyed. The local isConnected flag drops repeated onServiceConnected calls until a
     * disconnect, so each connection triggers one joinRoom after 200 ms. That join is launched in
     * the owner's scope, so it is dropped if the owner is destroyed first.
     */
    fun bindWsService(owner: LifecycleOwner, context: Context) {
        var isConnected = false
        val wsService = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                if (isConnected) return
                isConnected = true
                owner.lifecycleScope.launch {
                    delay(200)
                    joinRoom(WebSocketService.clientId)
                }
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                isConnected = false
            }
        }
        context.bindService(
            Intent(context, WebSocketService::class.java),
            wsService,
            Context.BIND_AUTO_CREATE
        )
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    context.unbindService(wsService)
                }
            }
        })
    }

    /**
     * start runs synchronously before the request. success runs only if the purchase returns
     * normally; otherwise err receives the exception.
     */
    fun buyRemoteGift(
        liveId: String,
        num: String,
        success: () -> Unit,
        err: suspend (Exception) -> Unit,
        start: () -> Unit
    ) {
        start()
        launch({
            mRepository.buyRemoteGift(liveId, num)
            success()
        }, err)
    }

    fun closeAnchorSetting() {
        launch({
            mRepository.closeAnchorSetting(mLiveId)
            anchorSwitch.value = 2
        }, showLoading = true)
    }

    /**
     * Acts only for lottery relations and polls every 10 s for the last award, publishing the
     * notice together with its raw JSON. After any pass that does not throw,
     * cancelDelayUpdateGameState cancels this same job, so even a relation without a type ends at
     * the next delay. Only a thrown request or parse error is logged and retried 10 s later.
     */
    fun delayUpdateGameState() {
        cancelDelayUpdateGameState()
        if (liveRoomRelation.value != null && liveRoomRelation.value?.source == RelationSourceEnum.LOTTERY.value) {
            delayUpdateGameStateJob = launch({
                var isDone = false
                while (!isDone) {
                    delay(10000)
                    try {
                        liveRoomRelation.value?.type?.let {
                            val json: String = GameApiService.getApiService().getLastDoAward(it).apiData().toString()
                            GsonHolder.gson.fromJson(json, BetWSEvent::class.java)?.data?.msg_body?.let { notice ->
                                doAward.setValue(Pair(notice, json))
                            }
                            isDone = true
                        }
                        cancelDelayUpdateGameState()
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }, showLoading = false)
        }
    }

    fun deleteAdmin(showId: String?, success: () -> Unit) {
        launch({
            mRepository.deleteAdmin(showId, mLiveId)
            success()
        }, showLoading = true)
    }

    /**
     * When the anchor show id is missing, it sends nothing and calls no callback. On success it
     * sets follow to true and reports true; on error it reports false.
     */
    fun follow(callback: ((Boolean) -> Unit)? = null) {
        launch({
            mLiveEnterBaseInfo?.anchor?.show_id?.let {
                mRepository.follow(it, mLiveId)
                follow.value = true
                callback?.invoke(true)
            }
        }, {
            callback?.invoke(false)
        }, showLoading = true)
    }

    fun getAnchorSettingInfo() {
        launch({
            liveAnchorSettingInfo.value = mRepository.getAnchorSettingInfo(mLiveId)
        }, showLoading = true)
    }

    fun getAudienceInfo(showId: String) {
        launch({
            audienceInfo.value = mRepository.getUserRelationship(showId, mLiveId)
        }, showLoading = true)
    }

    fun getCommandRedPacketInfo(callback: (CommandRedPacketInfo?) -> Unit) {
        launch({
            callback(ApiService.getApi().getRedPacketCommandInfo(mLiveId).apiData())
        }, showLoading = true)
    }

    /**
     * Replaces the game info and stops any award polling started by delayUpdateGameState. Without
     * a relation type it does nothing.
     */
    fun getCpGameInfo() {
        launch({
            liveRoomRelation.value?.type?.let {
                cpGameInfo.setValue(GameApiService.getApiService().getBetGameInfo(it).apiData())
                cancelDelayUpdateGameState()
            }
        }, showLoading = false)
    }

    fun getGameInfo(gameType: String, callback: (BetGameInfo?) -> Unit) {
        launch({
            callback(mLotteryGameRepository.fetchBetGameInfo(gameType))
        }, showLoading = true)
    }

    /**
     * Only sends the command through sendToyCommand; no LiveData is updated here.
     */
    fun getToyChangeTimes(command: ToyChangeTimesCommand?) {
        viewModelScope.launch {
            sendToyCommand(command)
        }
    }

    fun getUserDetailInfo() {
        launch({
            liveCardUserInfo.value = mRepository.getUserDetailInfo(mLiveId)
        }, showLoading = true)
    }

    /**
     * Uses the relation id as the route, or an empty route when there is no relation.
     */
    fun getVideoChannels(callback: (List<VideoLiveRoute>?) -> Unit) {
        launch({
            val route = liveRoomRelation.value?.id
            callback(BettingApiService.apiService.getVideoChannels(route ?: "").apiData())
        }, showLoading = true)
    }

    fun getVipSeatInfo(showId: String) {
        launch({
            vipSeatInfo.value = mRepository.getUserRelationship(showId, mLiveId)
        }, showLoading = true)
    }

    /**
     * Uses the liveId argument rather than mLiveId, and relies on launch's default for the loading
     * flag.
     */
    fun getWishList(liveId: String) {
        launch({
            mWishList.value = ApiService.getApi().getWishList(liveId).apiData()
        })
    }

    /**
     * Checks the signed-in user's type. isAnchor, by contrast, compares show ids with this room's
     * anchor.
     */
    fun iAmAnchor(): Boolean {
        return (UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value())
    }

    /**
     * Call this once per room before the other methods. It sets the push flag, the base info
     * (taken from the create info when pushing) and the live id. It also binds the chat list to
     * any bound adapter, loads the sensitive words, puts the configured enter-room message at the
     * top, starts the speed sampler and loads the window info.
     */
    fun init(
        isPush: Boolean = false,
        liveEnterBaseInfo: LiveEnterBaseInfo? = null,
        liveCreateInfo: LiveCreateInfo? = null
    ) {
        mIsPush = isPush
        mLiveEnterBaseInfo = if (isPush) liveCreateInfo?.liveEnterBaseInfo() else liveEnterBaseInfo
        mLiveId = mLiveEnterBaseInfo?.live?.id ?: ""
        mAdapter?.items = mChatList

        //Prepare sensitive word
        AppConfigHolder.liveConfig?.sensitive_words?.let {
            mSensitiveWordList.addAll(it)
        }

        //Add enter live room message
        AppConfigHolder.liveConfig?.message?.enter_room_msg?.let {
            if (it.isNotEmpty()) {
                val enterRoomMsg = ChatMessage().apply {
                    action = MessageActionEnum.ONESELF_ENTER_ROOM.value()
                    data = BaseWSData<ChatMessage.Chat>().apply {
                        msg_body = ChatMessage.Chat().apply {
                            content = it
                        }
                    }
                }
                // Position 0 puts the enter message above anything already queued.
                addMessage(enterRoomMsg, 0)
            }
        }

        // The sampler runs for the ViewModel's lifetime on Dispatchers.Default. Each second it
        // posts (bytes now − bytes before) × 1000 / elapsed ms; for example, 500000 bytes over
        // 2000 ms gives 250000. It reads transmitted bytes when pushing and received bytes
        // otherwise.
        viewModelScope.launch(Dispatchers.Default) {
            var start: Long
            var end: Long

            if (mIsPush) {
                start = NetSpeedUtils.getTotalTxBytes()
                end = System.currentTimeMillis()
            } else {
                start = NetSpeedUtils.getTotalRxBytes()
                end = System.currentTimeMillis()
            }

            delay(1000)
            while (true) {
                // isPush reads mIsPush on every pass, while the starting sample was chosen by the
                // flag at launch time.
                if (isPush()) {
                    val total = NetSpeedUtils.getTotalTxBytes()
                    val now = System.currentTimeMillis()
                    val result = (total - start) * 1000 / (now - end)

                    start = total
                    end = now
                    netSpeed.postValue(result)
                } else {
                    val total = NetSpeedUtils.getTotalRxBytes()
                    val now = System.currentTimeMillis()
                    val result = (total - start) * 1000 / (now - end)

                    start = total
                    end = now
                    netSpeed.postValue(result)
                }
                delay(1000)
            }
        }

        // Reads greet from the liveEnterBaseInfo argument, so it fires only when that argument is
        // passed and the user is not the anchor. After 10 s it adds a locally built anchor chat
        // that addresses the user's nickname, or the literal "null" when no nickname is known.
        if (!liveEnterBaseInfo?.greet.isNullOrBlank() && !isAnchor()) {
            viewModelScope.launch(Dispatchers.Default) {
                delay(10000)

                this@LiveRoomInfoViewModel.addMessage(
                    ChatMessage().apply {
                        action = MessageActionEnum.SEND_MSG.value()
                        data = BaseWSData<ChatMessage.Chat>().apply {
                            msg_body = ChatMessage.Chat().apply {
                                nickname = liveEnterBaseInfo?.anchor?.nickname
                                show_id = liveEnterBaseInfo?.anchor?.show_id ?: ""
                                is_admin = 2
                                is_anchor = true
                                type = 3
                                content =
                                    "@${UserLiveData.getInstance().value?.nickname ?: "null"}, ${liveEnterBaseInfo?.greet}"
                            }
                        }
                    }
                )
            }
        }

        // Pushers take window and extra info from the create data; viewers fetch the window info
        // over the network.
        if (isPush) {
            liveCreateInfo?.liveEnterWindowInfo()?.let {
                handleLiveEnterWindowInfo(it)
            }
            liveEnterExtraInfo.value = liveCreateInfo?.liveEnterExtraInfo()
        } else {
            getWindowInfo()
        }
    }

    /**
     * Compares the room anchor's show id with the signed-in user's show id, using Kotlin equality,
     * so two nulls also compare equal.
     */
    fun isAnchor(): Boolean {
        return mLiveEnterBaseInfo?.anchor?.show_id == UserLiveData.getInstance().value?.show_id
    }

    fun isJoinedRoom(): Boolean {
        return mInJoinRoom
    }

    fun kick(showId: String?) {
        launch({
            mRepository.kick(showId, mLiveId)
        }, showLoading = true)
    }

    /**
     * Removes the listener added in init, so the service stops calling into this cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        WebSocketService.removeListener(mChatRoomListener)
    }

    /**
     * When the socket status is SUCCESS, it counts a retry, shows CONNECTING and rejoins. When the
     * status is neither CONNECTING nor CONNECTED, it counts a retry, shows CONNECTING and restarts
     * the service. In the remaining states it does nothing.
     */
    fun onClickReconnect(context: Context) {
        val clientId = WebSocketService.clientId
        if (mWsStatus == WsStatusEnum.SUCCESS) {
            mReconnectCount++
            updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
            joinRoom(clientId)
            LogUtils.i("JOIN_ROOM ->  onClickReconnect joinRoom mWsStatus:$mWsStatus")
        } else if (mWsStatus != WsStatusEnum.CONNECTING && mWsStatus != WsStatusEnum.CONNECTED) {
            mReconnectCount++
            updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
            WebSocketService.start(context, "LiveRoomInfoViewModel.onClickReconnect")
            LogUtils.i("JOIN_ROOM ->  onClickReconnect start WebSocketService mWsStatus:$mWsStatus")
        }
    }

    fun onFollowClick() {
        if (follow.value != true) {
            follow(null)
        }
    }

    /**
     * Reconnects once after a loss, and only when not in the room. A nonzero count is reset to 1,
     * which onClickReconnect raises to 2, leaving one automatic retry before DISCONNECT instead of
     * going straight to DISCONNECT or ERROR.
     */
    fun onNetworkAvailable() {
        if (isNetworkLost) {
            isNetworkLost = false
            if (!mInJoinRoom) {
                if (mReconnectCount > 0) {
                    mReconnectCount = 1
                }
                onClickReconnect(AppContext.application)
            }
        }
    }


    fun onNetworkLost() {
        isNetworkLost = true
    }

    fun openAnchorSetting(amount: String, name: String, value: String) {
        launch({
            mRepository.openAnchorSetting(mLiveId, amount, name, value)
            anchorSwitch.value = 1
        }, showLoading = true)
    }

    fun postUserGet() {
        launch({
            liveUserGet.value = mRepository.getUserGet(mLiveId)
        }, showLoading = true)
    }

    /**
     * Null or empty text shows a toast and sends nothing; send errors go through handleLevelNot.
     */
    fun sendBarrage(msg: String?, onLevelNot: () -> Unit) {
        if (msg.isNullOrEmpty()) {
            toastStrId.value = R.string.lib_live_msg_must_not_null
        } else {
            launch({
                mRepository.sendBarrage(mLiveId, msg)
                toastStrId.value = R.string.lib_live_send_success
            }, {
                handleLevelNot(it, onLevelNot)
            }, showLoading = true)
        }
    }

    fun sendCard(targetShowId: String?, onSuccess: () -> Unit) {
        launch({
            mRepository.sendCard(targetShowId, mLiveId)
            onSuccess()
        }, showLoading = true)
    }

    /**
     * Replaces each configured sensitive word with one asterisk per character before sending; for
     * example, with the word "abc", "xabcx" becomes "x***x". Words are applied in list order, so a
     * later word is matched against text that earlier words have already masked.
     */
    fun sendMsg(msg: String?, onLevelNot: () -> Unit) {
        if (msg.isNullOrEmpty()) {
            toastStrId.value = R.string.lib_live_msg_must_not_null
        } else {
            var content: String = msg
            for (sensitiveWord in mSensitiveWordList) {
                if (content.contains(sensitiveWord)) {
                    content = content.replace(sensitiveWord, buildString {
                        sensitiveWord.forEach {
                            append("*")
                        }
                    })
                }
            }
            launch({
                mRepository.sendMsg(mLiveId, content)
                toastStrId.value = R.string.lib_live_send_success
            }, {
                handleLevelNot(it, onLevelNot)
            }, showLoading = true)
        }
    }

    fun shutUp(showId: String?, type: String) {
        launch({
            mRepository.shutUp(showId, mLiveId, type)
        }, showLoading = true)
    }

    fun superBanLive(showId: String?, reason: String?) {
        launch({
            mRepository.superBanLive(mLiveId, showId, reason)
        }, showLoading = true)
    }

    fun superCloseLive(showId: String?) {
        launch({
            mRepository.superCloseLive(mLiveId, showId)
        }, showLoading = true)
    }

    /**
     * start runs before the request. The new type is published to both mRemoteGiftStatus and
     * mOpenToast only after the switch succeeds; otherwise err gets the exception.
     */
    fun switchRemoteGift(
        liveId: String, type: Int, err: suspend (Exception) -> Unit,
        start: () -> Unit
    ) {
        start()
        launch({
            mRepository.switchRemoteGift(liveId, type)
            mRemoteGiftStatus.value = type
            mOpenToast.value = type
        }, err)
    }

    fun onGameAward(msg: BetWSNoticeData) {
        lockAward.value = msg
    }

    /**
     * Hands the seat update to SyncSeatListBlock inside viewModelScope. ShowChatMessageAction
     * passes isEnter as true.
     */
    fun updateSeat(seatUsers: List<LiveSeatUser>, seatNum: Int = 0, isEnter: Boolean = false) {
        viewModelScope.launch {
            SyncSeatListBlock(isEnter, seatUsers, this@LiveRoomInfoViewModel, seatNum)()
        }
    }

    /**
     * Groups small action classes that each write one WebSocket payload into a LiveData of the
     * ViewModel. Most of them set value directly, so they must run on the main thread;
     * DelayedBigWinAction switches to it itself.
     */
    private class LiveRoomMessageHandler {

        /** 普通弹幕 */
        class ShowBarrageAction(
            private val model: LiveRoomInfoViewModel,
            private val content: ChatMessage.Chat
        ) {
            suspend fun runSuspend() {
                model.barrage.value = content
            }
        }

        /** 送礼 */
        class ShowGiftAction(
            private val model: LiveRoomInfoViewModel,
            private val content: GiftMessage.GiftContent
        ) {
            suspend fun runSuspend() {
                model.gift.value = content
            }
        }

        /** 大奖广播 */
        class DelayedBigWinAction(
            private val handler: LiveRoomMessageHandler,
            private val model: LiveRoomInfoViewModel,
            private val content: BigWinWsMessage.BinWinContent
        ) {
            /**
             * Waits getDelay() ms, which is 0 here. It shows the big win only to users who are not
             * the anchor, setting the value on the main thread.
             */
            suspend fun runSuspend() {
                delay(handler.getDelay())
                if (!model.isAnchor()) {
                    withContext(Dispatchers.Main) {
                        model.bigWin.value = content
                    }
                }
            }
        }

        /** 房间内派单 */
        class ShowBetInRoomAction(
            private val model: LiveRoomInfoViewModel,
            private val data: MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>
        ) {
            suspend fun runSuspend() {
                model.betInRoomData.value = data
            }
        }

        class ShowLockAwardAction(
            private val model: LiveRoomInfoViewModel,
            private val data: BetWSNoticeData
        ) {
            suspend fun runSuspend() {
                model.lockAward.value = data
            }
        }

        /** 收到红包推送 */
        class ShowRedPacketAction(
            private val model: LiveRoomInfoViewModel,
            private val redPacket: RedPacket?
        ) {
            suspend fun runSuspend() {
                redPacket?.let {
                    model.commandRedPacket.value = it
                }
            }
        }

        /** 收到用户进场推送 */
        class ShowChatMessageAction(
            private val model: LiveRoomInfoViewModel,
            private val message: ChatMessage
        ) {
            /**
             * A user's entry triggers the special-entry effect when welcome_show is 1, when the
             * user is a guard, or when a non-blank entry animation image is set. The mount is
             * shown to everyone when mount_display_switch is 1, only for the user's own entry when
             * it is 2, and in either case only if it has an animation URL. Then it posts the
             * message, updates the audience count when present, and refreshes seats, using an
             * empty list and 0 when those are absent.
             */
            suspend fun runSuspend() {
                message.data?.msg_body?.let { data ->
                    if (data.welcome_show == 1 || data.isGuard()) {
                        model.specialEnter.value = data
                    } else {
                        data.enter_animation?.img?.let { str ->
                            if (str.isNotBlank())
                                model.specialEnter.value = data
                        }
                    }
                    data.mount?.let {
                        val isShowMount = when (data.mount_display_switch) {
                            1 -> {
                                true
                            }
                            2 -> {
                                val showId = data.show_id
                                val userShowId = UserLiveData.getInstance().value?.show_id
                                showId == userShowId
                            }
                            else -> {
                                false
                            }
                        }
                        if (isShowMount && !it.animation_url.isNullOrBlank()) {
                            model.mount.value = it
                        }
                    }
                    model.enterMsg.postValue(message)
                    if (!data.audience_num.isNullOrEmpty()) {
                        model.audienceNum.postValue(data.audience_num)
                    }
                    model.updateSeat(data.seat ?: listOf(), data.seat_number ?: 0, true)
                }

            }
        }

        private fun getDelay(): Long {
            return 0L
        }
    }

    class AddUserAction(
        private val showId: String?,
        private val model: LiveRoomInfoViewModel
    ) {
        suspend fun runSuspend() {
            // Does nothing when showId is null.
            showId?.let {
                model.mRepository.kick(it, model.mLiveId)
            }
        }
    }

    class RemoveUserAction(
        private val showId: String?,
        private val model: LiveRoomInfoViewModel,
        private val onFinish: () -> Unit
    ) {
        suspend fun runSuspend() {
            showId?.let {
                model.mRepository.addAdmin(it, model.mLiveId)
                // Only runs when showId is non-null and addAdmin returns without throwing.
                onFinish()
            }
        }
    }
}

internal suspend fun LiveRoomInfoViewModel.launch(showId: String?, callback: () -> Unit) {
        // A null showId skips both the admin removal and the callback, so the callback runs only
        // after deleteAdmin returns.
        showId?.run {
            mRepository.deleteAdmin(this, mLiveId)

            callback.invoke()
        }
    }

internal suspend fun LiveRoomInfoViewModel.launchWithError(e: Exception, failed: ((Boolean) -> Unit)?) {
        failed?.invoke(false)
    }

/**
 * Returns without sending when the command, its url or its request is null. A failed request is
 * not rethrown: the exception text is sent as an analytics event, so callers never see the
 * failure.
 */
internal suspend fun LiveRoomInfoViewModel.sendToyCommand(command: ToyChangeTimesCommand?) {
        val url = command?.url ?: return
        val request = command?.request ?: return

        try {
            ApiService.getApi().sendToyCommand(url, request)
        } catch (e: Exception) {
            val params = mutableMapOf<String, String>().apply {
                put("error", e.toString())
            }
            UmengEventTracker.trackEventWithExtras(
                "DeviceDisconAtLiveKey",
                params
            )
        }
    }
