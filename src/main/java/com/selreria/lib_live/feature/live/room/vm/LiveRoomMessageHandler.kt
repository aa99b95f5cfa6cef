/*
 * Routes live-room websocket events into LiveRoomInfoViewModel by overriding the
 * LiveRoomWsListener callbacks. Each callback does one or more of three things: posts to a
 * LiveData on the view model, appends to its chat or bet message lists, or calls one of the
 * nullable LiveRoomModule listeners inside viewModelScope. onMessage parses the raw text first and
 * drops messages that belong to another room. Only then does super.onMessage run, so the typed
 * callbacks see filtered traffic only. AppConfigHolder.isSpecialUser() decides whether bet-related
 * events go to the bet list or the general chat.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyChangeTimes
import com.selreria.common.data.entitys.toy.ToyRemoteGift
import com.selreria.common.data.entitys.ws.AnchorPlayTimeMessage
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.entitys.ws.RefreshIncomeMessage
import com.selreria.common.data.entitys.ws.SysBroadcastMessage
import com.selreria.common.data.entitys.ws.ThirdGameOrderMessage
import com.selreria.common.data.entitys.ws.ThirdGameWinOrder
import com.selreria.common.data.entitys.ws.WishFinishedMessage
import com.selreria.common.data.entitys.ws.WishRefreshMessage
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.common.data.enums.RelationSourceEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.LogUtils
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.config.ZodiacOrder
import com.selreria.lib_live.feature.live.room.LiveRoomWsListener
import com.alberio.muf.plugin.ModuleAnnotation
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
/**
 * 直播间消息处理类
 */
class LiveRoomMessageHandler(
    /**
     * 直播间ViewModel
     */
    private val viewModel: LiveRoomInfoViewModel
) : LiveRoomWsListener() {

    /**
     * Fallback of 5,000 ms, used by getDelay when ZodiacOrder.lastSyncTime is not positive.
     */
    private val defaultDelay = 5 * 1000L

    // 大于 0 时使用 ZodiacOrder 中的时间，否则使用默认延迟
    internal fun getDelay(): Long {
        // The result goes straight to coroutine delay, so it counts as milliseconds. For example,
        // a lastSyncTime of 0 or -1 yields 5000, and 3000 yields 3000.
        return if (ZodiacOrder.lastSyncTime > 0) ZodiacOrder.lastSyncTime else defaultDelay
    }

    override fun onCommandRedPacketEnd() {
        // Posts a new RedPacket whose only field set here is the FINISHED status, so observers of
        // commandRedPacket learn the command red packet is over. postValue lets this run off the
        // main thread.
        viewModel.commandRedPacket.postValue(RedPacket().apply {
            status = RedPacketStatusEnum.FINISHED.value()
        })
    }

    override fun onFollowOrder(chat: ChatMsgFollowOrder) {
        // Nothing is added when data or msg_body is null. Special users get the entry in the bet
        // list; everyone else gets it in the general chat.
        chat.data?.msg_body?.let {
            if (AppConfigHolder.isSpecialUser()) {
                viewModel.addBetMessage(it)
            } else {
                viewModel.addMessage(it)
            }
        }
    }

    override fun onReward(chat: ChatMsgReward) {
        chat.data?.msg_body?.let {
            viewModel.addMessage(it)
        }
    }

    override fun onWinOrder(chat: ChatMsgWinOrder) {
        // The win display waits getDelay() ms in viewModelScope, so it is dropped if the view
        // model is cleared first. chat.data is read only after the wait.
        viewModel.viewModelScope.launch {
            delay(getDelay())
            chat.data?.let {
                LiveRoomModule.listenerWinMsg?.showWinInRoom(it, int = 0)
            }
        }
    }

    /**
     * 类型改变
     */
    override fun onRoomTypeChanged(liveRoomType: LiveRoomType) {
        // onAction also carries LiveCloseMessage and MessageActionEnum values, so its observers
        // must branch on the type of the posted object.
        viewModel.onAction.postValue(liveRoomType)
    }

    /**
     * 直播间关联信息发生了变化
     */
    override fun onRelationChanged(relation: Relation) {
        // postValue updates liveRoomRelation.value later on the main thread. A read of that value
        // right after this call, such as the one in onGameAwardWithOrigin, can still see the old
        // relation.
        viewModel.liveRoomRelation.postValue(relation)

        // 彩票来源时重新获取游戏信息
        if (relation.source == RelationSourceEnum.LOTTERY.value) {
            viewModel.getCpGameInfo()
        }
    }

    /**
     * 收到红包
     */
    override fun onRedPacketAdded(redPacket: RedPacket?) {
        viewModel.viewModelScope.launch {
            // The nullable packet is forwarded unchanged, even when it is null.
            LiveRoomModule.listenerDownload?.showRainRedPacket(redPacket)
        }
    }

    /**
     * 遥控玩具次数变化
     */
    override fun onToyChangeTimes(toyChangeTimes: ToyChangeTimes) {
        viewModel.mToyChangeTimes.postValue(toyChangeTimes)
    }

    /**
     * 遥控收到礼物
     */
    override fun onRemoteGift(remoteGift: ToyRemoteGift) {
        viewModel.viewModelScope.launch {
            // The listener call is launched while the chat entry below is added at once, so the
            // chat entry can appear before the listener runs.
            LiveRoomModule.listenerGame?.onRemoteGift(remoteGift)
        }
        viewModel.addMessage(remoteGift)
    }

    /**
     * 主播游戏时长
     */
    override fun onAnchorPlayTime(playTime: AnchorPlayTimeMessage.Content) {
        if (AppConfigHolder.isSpecialUser()) {
            // Non-special users ignore play-time updates entirely.
            viewModel.anchorPlayTime.postValue(playTime.minutes)
        }
    }

    /**
     * 大额派奖
     */
    override fun onBigWin(content: BigWinWsMessage.BinWinContent) {
        viewModel.viewModelScope.launch {
            // Uses the same getDelay() wait as onWinOrder before the big-win message is passed on.
            delay(getDelay())
            LiveRoomModule.listenerWinMsg?.onBinWinMessage(content)
        }
    }

    override fun onChatMessage(chat: ChatMessage) {
        viewModel.addMessage(chat)

        // onAdmin, onAttention, onGuard, onKick, onSendBusinessCard, onShutUp and onLiveTiming all
        // route through this method, so they share this chat insertion and the notice refresh.
        if (chat.action == MessageActionEnum.SEND_BUSINESS_CARD.value()) {
            viewModel.getAchievementNoticeInfo()
        }
    }

    /**
     * 红包领取
     */
    override fun onRedPacketReceived(msg: ChatMsgRecevieRedPacket) {
        viewModel.addMessage(msg)
    }

    override fun onGift(content: GiftMessage.GiftContent?) {
        content?.apply {
            // Only luxury gifts enter the chat list. The showSendGift call below runs for every
            // gift, including null content.
            if (gift?.type == GiftTypeEnum.LUXURY.value()) {
                viewModel.addMessage(this)
            }
        }
        viewModel.viewModelScope.launch {
            LiveRoomModule.listenerGift?.showSendGift(content = content)
        }
    }

    /**
     * 直播关闭
     */
    override fun onLiveClosed(liveClose: LiveCloseMessage) {
        viewModel.onAction.postValue(liveClose)
    }

    /**
     * 更新本场收益
     */
    override fun onRefreshIncome(income: RefreshIncomeMessage.Content) {
        viewModel.mRefreshIncome.postValue(income.income)
    }

    /**
     * 系统广播
     */
    override fun onSysBroadcast(msg: SysBroadcastMessage.SysBroadcastContent) {
        viewModel.viewModelScope.launch {
            // Reuses the gift display path, passing the broadcast through the named msg argument.
            LiveRoomModule.listenerGift?.showSendGift(msg = msg)
        }
    }

    /**
     * 第三方游戏下注消息
     */
    override fun onThirdGameDoOrder(content: ThirdGameOrderMessage.Content) {
        // Uses the same routing as onFollowOrder: the bet list for special users, the general chat
        // for everyone else.
        if (AppConfigHolder.isSpecialUser()) {
            viewModel.addBetMessage(content)
        } else {
            viewModel.addMessage(content)
        }
    }

    /**
     * 收到第三方游戏中奖信息
     */
    override fun onThirdGameWinOrder(chat: ThirdGameWinOrder.Content) {
        if (AppConfigHolder.isSpecialUser()) {
            viewModel.addBetMessage(chat)
        } else {
            viewModel.addMessage(chat)
        }
    }

    /**
     * 许愿完成
     */
    override fun onWishFinished(wishFinished: WishFinishedMessage.Content) {
        viewModel.addMessage(wishFinished)
    }

    /**
     * 刷新许愿列表
     */
    override fun onWishRefresh(wishList: WishRefreshMessage.Content) {
        // Replaces the whole wish list with the list in the payload.
        viewModel.mWishList.postValue(wishList.list)
    }

    /**
     * 游戏结算
     */
    override fun onGameAward(msg: BetWSNoticeData) {
        viewModel.viewModelScope.launch {
            // Delegates to the view model's own onGameAward inside its scope.
            viewModel.onGameAward(msg)
        }
    }

    /**
     * 游戏结算
     */
    override fun onGameAwardWithOrigin(msg: BetWSNoticeData, origin: String) {
        // 开奖的游戏正好是直播间的游戏，才更新游戏状态
        if (viewModel.liveRoomRelation.value?.type == msg.game) {
            // Any pending delayed game-state update is cancelled before the result and origin are
            // posted together as a Pair. The cancel is skipped when the settled game is not the
            // room's game.
            viewModel.cancelDelayUpdateGameState()
            viewModel.doAward.postValue(msg to origin)
        }
    }

    /**
     * 游戏下注消息
     * 百家乐、色碟、骰宝会记录本局的下注数据
     */
    override fun onGameDoOrder(msg: GameDoOrderMsg.GameFollowContent) {
        if (AppConfigHolder.isSpecialUser()) {
            viewModel.addBetMessage(msg)
        } else {
            viewModel.addMessage(msg)
        }

        // Only the three listed game types keep a per-round record of orders. Every other type is
        // shown in chat and goes no further.
        val gameType = GameTypeEnum.getGameTypeValue(msg.game)
        if (gameType == GameTypeEnum.BAI_JIA_LE.value() ||
            gameType == GameTypeEnum.SE_DIE.value() ||
            gameType == GameTypeEnum.TOUBAO.value()
        ) {
            // A copy of betInRoomData's map (or a new one) is filled and handed to the listener.
            val map =
                viewModel.betInRoomData.value?.toMutableMap() ?: mutableMapOf<String, MutableList<GameDoOrderMsg.GameFollowContent>>()
            // An order with a null game is still shown in chat but is not recorded.
            msg.game?.let { game ->
                var list = map[game] ?: mutableListOf()
                // Keeps orders for only one round per game. Say the list holds two orders with
                // game_number 100. An order for 101 clears it, leaving that single order. A later
                // order for 100 would then clear it again.
                when {
                    list.isEmpty() -> {
                        list.add(msg)
                    }
                    list.getOrNull(0)?.order?.game_number != msg.order?.game_number -> {
                        list.clear()
                        list.add(msg)
                    }
                    else -> {
                        list.add(msg)
                    }
                }
                // toMutableMap copies only the map, so an existing list is the same object held by
                // betInRoomData's current value. The additions above therefore already show there,
                // and only a new list needs inserting.
                if (map[game] == null) {
                    map[game] = list
                }
                viewModel.viewModelScope.launch {
                    // The map for all recorded games goes to the listener. betInRoomData itself is
                    // not assigned here.
                    LiveRoomModule.listenerGameFollow?.whenGameFollowNotice(map)
                }
            }
        }
    }

    override fun onMessage(text: String) {
        // Gson returns null for empty input, which is why msg is handled with safe calls below.
        val msg = GsonHolder.gson.fromJson(text, BaseWSMessage::class.java)
        LogUtils.i("debug 入场动画 -> onMessage msg?.data?.group_id:${msg?.data?.group_id} mLiveId:${viewModel.mLiveId} json:$text ")
        // A non-blank group_id must equal mLiveId. For example, group_id "A" with mLiveId "B" is
        // dropped, while a missing or blank group_id passes through.
        if (msg?.data?.group_id != viewModel.mLiveId && msg?.data?.group_id.isNullOrBlank().not()) return
        // The anchor is back on a new line: the player page replays and drops the "anchor left" layout.
        if (msg?.action == MessageActionEnum.PULL_LIVE_AGAIN.value()) viewModel.onAction.postValue(MessageActionEnum.PULL_LIVE_AGAIN)
        // The base class dispatches to the typed callbacks only after the room filter above.
        super.onMessage(text)
    }

    override fun onNewSysMessage() {
        viewModel.viewModelScope.launch {
            // Sets the system-notice indicator on, then refreshes the achievement notice info.
            LiveRoomModule.listenerSys?.setSysInfoNotice(true)
        }

        //更新消息通知
        viewModel.getAchievementNoticeInfo()
    }

    override fun onBarrage(chat: ChatMessage) {
        // A barrage body is shown through the gift display, and the whole chat is also added to
        // the list.
        chat.data?.msg_body?.let {
            viewModel.viewModelScope.launch {
                LiveRoomModule.listenerGift?.showSendGift(gift = it)
            }
        }
        viewModel.addMessage(chat)
    }

    override fun onSiteGift(content: GiftMessage.GiftContent?) {
        viewModel.viewModelScope.launch {
            // The price falls back to 0 when content or its gift is null.
            LiveRoomModule.listenerGift?.showSendGift(content, content?.gift?.price ?: 0)
        }
    }

    override fun onSuperBan(message: LiveCloseMessage?) {
        viewModel.viewModelScope.launch {
            LiveRoomModule.listenerBan?.showLiveClose(message)
        }
    }

    override fun onWishScheduleUpdated(wishSchedule: WishRefreshMessage.Content) {
        viewModel.mWishList.postValue(wishSchedule.list)
        viewModel.addMessage(wishSchedule)
    }

    override fun onBusinessCardAdded() {
        // anchorSwitch gets 1 when a business card is added and 2 when one is deleted.
        viewModel.anchorSwitch.postValue(1)
    }

    override fun onEnter(chat: ChatMessage) {
        viewModel.viewModelScope.launch {
           // Entry messages go only to the system listener, never into the chat list.
           LiveRoomModule.listenerSys?.showChatMessage(chat)
        }
    }

    override fun onSuperClose(message: LiveCloseMessage?) {
        // A null close message is ignored here, whereas onSuperBan forwards null to its listener.
        message?.let {
            viewModel.onAction.postValue(message)
        }
    }

    override fun onBusinessCardDeleted() {
        viewModel.anchorSwitch.postValue(2)
    }

    override fun onAdmin(chat: ChatMessage) {
        // Admin messages get the same handling as ordinary chat.
        onChatMessage(chat)
    }

    override fun onAnchorLeft() {
        viewModel.onAction.postValue(MessageActionEnum.DISPLAY_ANCHOR_LEFT)
    }

    override fun onAttention(chat: ChatMessage) {
        onChatMessage(chat)
    }

    override fun onUserForbidden() {
        // Special users never get the forbidden flag set.
        if (!AppConfigHolder.isSpecialUser()) {
            viewModel.mForbidden.postValue(true)
        }
    }

    override fun onGuard(chat: ChatMessage) {
        // The guard count is posted as a string, "0" when missing, before the chat handling runs.
        viewModel.guardNum.postValue(chat.data?.msg_body?.num ?: "0")
        onChatMessage(chat)
    }

    override fun onKick(chat: ChatMessage) {
        // A kick is added to chat and also shown through the system listener.
        onChatMessage(chat)
        viewModel.viewModelScope.launch {
            LiveRoomModule.listenerSys?.showChatMessage(chat)
        }
    }

    override fun onSendBusinessCard(chat: ChatMessage) {
        onChatMessage(chat)
    }

    override fun onShutUp(chat: ChatMessage) {
        // Mute notices are handled as ordinary chat.
        onChatMessage(chat)
    }

    override fun onLiveTiming(chat: ChatMessage) {
        // Live-timing notices are handled as ordinary chat.
        onChatMessage(chat)
    }
}
