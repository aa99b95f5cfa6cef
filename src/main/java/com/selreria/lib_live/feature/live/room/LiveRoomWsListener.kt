/*
 * Turns each raw WebSocket text frame for a live room into one typed callback. onMessage first
 * reads the frame as a BaseWSMessage only to get its action, then matches that action against
 * MessageActionEnum values. It parses the same string again into the class for that action and
 * passes the result, or its data.msg_body, to one open hook. Every hook here has an empty body, so
 * a subclass overrides only the events it cares about. The class holds no state, and each call
 * works only on the string it is given.
 */
package com.selreria.lib_live.feature.live.room

import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyChangeTimes
import com.selreria.common.data.entitys.toy.ToyChangeTimesMsg
import com.selreria.common.data.entitys.toy.ToyRemoteGift
import com.selreria.common.data.entitys.toy.ToyRemoteGiftMsg
import com.selreria.common.data.entitys.ws.AnchorPlayTimeMessage
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChangeRoomTypeWSMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.ChatMsgCommandRedPacket
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.entitys.ws.RefreshIncomeMessage
import com.selreria.common.data.entitys.ws.RelationWsMessage
import com.selreria.common.data.entitys.ws.SysBroadcastMessage
import com.selreria.common.data.entitys.ws.ThirdGameOrderMessage
import com.selreria.common.data.entitys.ws.ThirdGameWinOrder
import com.selreria.common.data.entitys.ws.WishFinishedMessage
import com.selreria.common.data.entitys.ws.WishRefreshMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.common.utils.LogUtils
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Open so that a screen can subclass it. As a MessageListener, its onMessage receives every frame,
 * and actions that match no branch are dropped without any callback.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
open class LiveRoomWsListener : MessageListener {

    /**
     * Re-reads the whole frame as a ChatMessage. This is shared by every action whose payload is a
     * plain chat line: send, barrage, enter, admin, attention, guard, kick, business card, shut-up
     * and live timing. Gson throws on malformed JSON, and nothing here catches it, so the
     * exception leaves onMessage.
     */
    private fun parseChatMessage(json: String): ChatMessage {
        return GsonHolder.gson.fromJson(json, ChatMessage::class.java)
    }

    open fun onChatMessage(chat: ChatMessage) {
    }

    /**
     * Receives both GAME_WIN_ORDER and WIN_ORDER frames, which are parsed into the same
     * ChatMsgWinOrder class.
     */
    open fun onWinOrder(chat: ChatMsgWinOrder) {
    }

    open fun onFollowOrder(chat: ChatMsgFollowOrder) {
    }

    open fun onReward(chat: ChatMsgReward) {
    }

    open fun onBarrage(chat: ChatMessage) {
    }

    open fun onAdmin(chat: ChatMessage) {
    }

    open fun onAttention(chat: ChatMessage) {
    }

    open fun onGuard(chat: ChatMessage) {
    }

    open fun onKick(chat: ChatMessage) {
    }

    open fun onEnter(chat: ChatMessage) {
    }

    open fun onSendBusinessCard(chat: ChatMessage) {
    }

    open fun onLiveTiming(chat: ChatMessage) {
    }

    open fun onShutUp(chat: ChatMessage) {
    }

    /**
     * The parameter is nullable because onMessage passes data?.msg_body without checking it. An
     * override must handle a gift frame that has no body.
     */
    open fun onGift(content: GiftMessage.GiftContent?) {
    }

    /**
     * Fed from the same GiftMessage parse as onGift. The two differ only in the action that
     * selects them.
     */
    open fun onSiteGift(content: GiftMessage.GiftContent?) {
    }

    /**
     * Gets the whole LiveCloseMessage rather than its body, as onSuperClose and onLiveClosed do.
     */
    open fun onSuperBan(msg: LiveCloseMessage?) {
    }

    open fun onSuperClose(msg: LiveCloseMessage?) {
    }

    /**
     * Signal-only hook. onMessage calls it from the action alone and never parses the frame body.
     */
    open fun onNewSysMessage() {
    }

    open fun onBigWin(content: BigWinWsMessage.BinWinContent) {
    }

    /**
     * Signal-only hook, fired for DISPLAY_ANCHOR_LEFT without reading any payload.
     */
    open fun onAnchorLeft() {
    }

    open fun onLiveClosed(liveClose: LiveCloseMessage) {
    }

    /**
     * Signal-only hook for USER_FORBIDDEN. The frame body is not parsed.
     */
    open fun onUserForbidden() {
    }

    /**
     * Called only when the CHANGE_ROOM_TYPE frame carries a non-null data.msg_body.
     */
    open fun onRoomTypeChanged(liveRoomType: LiveRoomType) {
    }

    /**
     * Fed by CHANGE_GAME frames, and only when their msg_body is present.
     */
    open fun onRelationChanged(relation: Relation) {
    }

    /**
     * Shared by the command, condition and ticker red-packet receive actions. It gets the whole
     * parsed frame, not just its body.
     */
    open fun onRedPacketReceived(msg: ChatMsgRecevieRedPacket) {
    }

    /**
     * Signal-only hook for COMMAND_RED_PACKET_END.
     */
    open fun onCommandRedPacketEnd() {
    }

    /**
     * Nullable because onMessage checks only the parsed wrapper, not its msg_body.
     */
    open fun onRedPacketAdded(msg: RedPacket?) {
    }

    /**
     * Fired for GAME_LOCK_AWARD with the BetWSEvent body.
     */
    open fun onGameAward(msg: BetWSNoticeData) {
    }

    /**
     * Fired for GAME_DO_AWARD with the same body type as onGameAward, plus the untouched frame
     * string. An override can read fields from origin that BetWSNoticeData does not carry.
     */
    open fun onGameAwardWithOrigin(msg: BetWSNoticeData, origin: String) {
    }

    open fun onGameDoOrder(msg: GameDoOrderMsg.GameFollowContent) {
    }

    open fun onThirdGameDoOrder(msg: ThirdGameOrderMessage.Content) {
    }

    open fun onThirdGameWinOrder(chat: ThirdGameWinOrder.Content) {
    }

    /**
     * Signal-only hooks for BUSINESS_CARD_ADD and BUSINESS_CARD_DEL.
     */
    open fun onBusinessCardAdded() {
    }

    open fun onBusinessCardDeleted() {
    }

    /**
     * 主播 实时播放时长 刷新
     */
    open fun onAnchorPlayTime(playTime: AnchorPlayTimeMessage.Content) {
    }

    /**
     * 玩具 远程打赏消息
     */
    open fun onRemoteGift(remoteGift: ToyRemoteGift) {
    }

    /**
     * 玩具 可使用次数变化消息
     */
    open fun onToyChangeTimes(toyChangeTimes: ToyChangeTimes) {
    }

    /**
     * 系统广播消息
     */
    open fun onSysBroadcast(msg: SysBroadcastMessage.SysBroadcastContent) {
    }

    /**
     * 心愿-自动刷新数据
     */
    open fun onWishRefresh(wishList: WishRefreshMessage.Content) {
    }

    /**
     * 心愿-心愿进度更新
     */
    open fun onWishScheduleUpdated(wishSchedule: WishRefreshMessage.Content) {
    }

    /**
     * 心愿-心愿完成
     */
    open fun onWishFinished(wishFinished: WishFinishedMessage.Content) {
    }

    /**
     * 直播间 - 刷新收益
     */
    open fun onRefreshIncome(income: RefreshIncomeMessage.Content) {
    }

    // 按 action 分发 WebSocket 消息
    override fun onMessage(msg: String) {
        val wsMessage: BaseWSMessage<*>

        // Parses only the shared envelope, and only action is read from it. Each branch below
        // decodes msg again with its own class, so a handled frame is parsed twice.
        wsMessage = GsonHolder.gson.fromJson(msg, BaseWSMessage::class.java)

        // A condition-only when is tested top to bottom, and the first match wins. For example, a
        // GIFT frame fails the first six tests and then enters the GIFT branch. There is no else
        // branch, so an unknown action produces no callback.
        when {
            (wsMessage.action == MessageActionEnum.SEND_MSG.value()) -> {
                onChatMessage(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.BARRAGE.value()) -> {
                onBarrage(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.ENTER.value()) -> {
                onEnter(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.ADMIN.value()) -> {
                onAdmin(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.ATTENTION.value()) -> {
                onAttention(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.CLOSE.value()) -> {
                // CLOSE, SUPER_BAN and SUPER_CLOSE all parse as LiveCloseMessage and pass the
                // whole object rather than a msg_body.
                val closeMsg = GsonHolder.gson.fromJson(msg, LiveCloseMessage::class.java)
                onLiveClosed(closeMsg)
            }
            (wsMessage.action == MessageActionEnum.GIFT.value()) -> {
                val giftMessage: GiftMessage =
                    GsonHolder.gson.fromJson(msg, GiftMessage::class.java)
                // msg_body is passed even when data or msg_body is null. This differs from most
                // branches below, which skip the hook in that case.
                onGift(giftMessage.data?.msg_body)
            }
            (wsMessage.action == MessageActionEnum.SITE_GIFT.value()) -> {
                val giftMessage: GiftMessage =
                    GsonHolder.gson.fromJson(msg, GiftMessage::class.java)
                onSiteGift(giftMessage.data?.msg_body)
            }
            (wsMessage.action == MessageActionEnum.GUARD.value()) -> {
                onGuard(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.KICK.value()) -> {
                onKick(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.SEND_BUSINESS_CARD.value()) -> {
                onSendBusinessCard(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.SHUT_UP.value()) -> {
                onShutUp(parseChatMessage(msg))
            }
            (wsMessage.action == MessageActionEnum.SUPER_BAN.value()) -> {
                onSuperBan(GsonHolder.gson.fromJson(msg, LiveCloseMessage::class.java))
            }
            (wsMessage.action == MessageActionEnum.SUPER_CLOSE.value()) -> {
                onSuperClose(GsonHolder.gson.fromJson(msg, LiveCloseMessage::class.java))
            }
            (wsMessage.action == MessageActionEnum.SOCKET_SWITCH_LINE.value()) -> {
                // The three line-switch actions are only logged. No hook fires, so a subclass
                // cannot react to them by overriding.
                LogUtils.i("WSListener-chat-主播被动切推流->$msg")
            }
            (wsMessage.action == MessageActionEnum.SOCKET_CHANGE_PULL_URL.value()) -> {
                LogUtils.i("WSListener-chat-观众切拉流->$msg")
            }
            (wsMessage.action == MessageActionEnum.SOCKET_WAIT_CHANGE_PULL_URL.value()) -> {
                LogUtils.i("WSListener-chat-观众等待切拉流->$msg")
            }
            (wsMessage.action == MessageActionEnum.GAME_WIN_ORDER.value()) || (wsMessage.action == MessageActionEnum.WIN_ORDER.value()) -> {
                // Two actions share this branch through the ||, so both reach onWinOrder with the
                // same parsed type.
                val chat = GsonHolder.gson.fromJson(msg, ChatMsgWinOrder::class.java)
                onWinOrder(chat)
            }
            (wsMessage.action == MessageActionEnum.FOLLOW_ORDER.value()) -> {
                onFollowOrder(GsonHolder.gson.fromJson(msg, ChatMsgFollowOrder::class.java))
            }
            (wsMessage.action == MessageActionEnum.REWARD.value()) -> {
                onReward(GsonHolder.gson.fromJson(msg, ChatMsgReward::class.java))
            }
            (wsMessage.action == MessageActionEnum.CHANGE_ROOM_TYPE.value()) -> {
                val roomType = GsonHolder.gson.fromJson(msg, ChangeRoomTypeWSMessage::class.java)
                // If data or msg_body is missing, onRoomTypeChanged is not called at all.
                roomType.data?.msg_body?.let {
                    onRoomTypeChanged(it)
                }
            }

            (wsMessage.action == MessageActionEnum.CHANGE_GAME.value()) -> {
                val relation = GsonHolder.gson.fromJson(msg, RelationWsMessage::class.java)
                relation.data?.msg_body?.let {
                    onRelationChanged(it)
                }
            }

            (wsMessage.action == MessageActionEnum.COMMAND_RED_PACKET_RECEIVE.value())
                    || (wsMessage.action == MessageActionEnum.CONDITION_RED_PACKET_RECEIVE.value())
                    || (wsMessage.action == MessageActionEnum.TICKER_RED_PACKET_RECEIVE.value()) -> {

                // The three receive actions share one parse, and the hook is skipped if Gson
                // yields null.
                GsonHolder.gson.fromJson(msg, ChatMsgRecevieRedPacket::class.java)?.let {
                    onRedPacketReceived(it)
                }
            }

            (wsMessage.action == MessageActionEnum.LIVE_ROOM_ADD_RED_PACKET.value()) -> {

                // Only the parsed wrapper is null-checked here. it.data?.msg_body can still reach
                // onRedPacketAdded as null.
                GsonHolder.gson.fromJson(msg, ChatMsgCommandRedPacket::class.java)?.let {
                    onRedPacketAdded(it.data?.msg_body)
                }
            }
            (wsMessage.action == MessageActionEnum.COMMAND_RED_PACKET_END.value()) -> {

                // The frame body is not parsed for this action.
                onCommandRedPacketEnd()
            }

            (wsMessage.action == MessageActionEnum.GAME_LOCK_AWARD.value()) -> {
                // GAME_LOCK_AWARD and GAME_DO_AWARD below both decode BetWSEvent. They differ only
                // in which hook receives the body.
                val bean =
                    GsonHolder.gson.fromJson(msg, BetWSEvent::class.java)
                bean.data?.msg_body?.let {
                    onGameAward(it)
                }
            }

            wsMessage.action == MessageActionEnum.GAME_DO_ORDER.value()-> {
                val bean =
                    GsonHolder.gson
                        .fromJson(msg, GameDoOrderMsg::class.java)
                // No callback when the order frame lacks a body.
                bean.data?.msg_body?.let {
                    onGameDoOrder(it)
                }

            }
            wsMessage.action == MessageActionEnum.THIRD_GAME_DO_ORDER.value()->{
                // Logs the raw frame before parsing, so it is recorded even if msg_body turns out
                // to be null and no hook fires.
                LogUtils.d("third_game_ws-do_order-msg=$msg")
                val bean =
                    GsonHolder.gson
                        .fromJson(msg, ThirdGameOrderMessage::class.java)
                bean.data?.msg_body?.let {
                    // Logs the parsed body just before it is dispatched.
                    LogUtils.d("third_game_ws-do_order-this=$it")
                    onThirdGameDoOrder(it)
                }
            }
            wsMessage.action == MessageActionEnum.THIRD_GAME_WIN_ORDER.value()->{
                LogUtils.d("third_game_ws-win_order-msg=$msg")
                val bean =
                    GsonHolder.gson
                        .fromJson(msg, ThirdGameWinOrder::class.java)
                // Skipped when data or msg_body is null, like the other body-extracting branches.
                bean.data?.msg_body?.let {
                    onThirdGameWinOrder(it)
                }
            }

            wsMessage.action == MessageActionEnum.GAME_DO_AWARD.value() -> {
                val bean =
                    GsonHolder.gson.fromJson(msg, BetWSEvent::class.java)
                bean.data?.msg_body?.let {
                    // Passes msg, the full original frame, alongside the parsed body.
                    onGameAwardWithOrigin(it, msg)
                }
            }

            // No payload is read, and the action alone triggers the hook.
            wsMessage.action == MessageActionEnum.NEW_SYS_MESSAGE.value() -> {
                onNewSysMessage()
            }


            wsMessage.action == MessageActionEnum.BIG_WIN.value() -> {
                // The parse result and its chain are read inline with safe calls, so a missing
                // data or msg_body results in no call.
                GsonHolder.gson.fromJson(msg, BigWinWsMessage::class.java).data?.msg_body?.let {
                    onBigWin(it)
                }
            }

            wsMessage.action == MessageActionEnum.BUSINESS_CARD_ADD.value() -> {
                onBusinessCardAdded()
            }

            wsMessage.action == MessageActionEnum.BUSINESS_CARD_DEL.value() -> {
                onBusinessCardDeleted()
            }

            wsMessage.action == MessageActionEnum.DISPLAY_ANCHOR_LEFT.value() -> {
                onAnchorLeft()
            }

            wsMessage.action == MessageActionEnum.LIVE_TIMING_MESSAGE.value() -> {
                // Live-timing frames use the plain chat shape and go through parseChatMessage like
                // the other chat actions.
                onLiveTiming(parseChatMessage(msg))
            }

            wsMessage.action == MessageActionEnum.SYSTEM_BROADCAST_MESSAGE.value() -> {
                GsonHolder.gson.fromJson(msg, SysBroadcastMessage::class.java).data?.msg_body?.let {
                    onSysBroadcast(it)
                }
            }
            wsMessage.action == MessageActionEnum.REMOTE_GIFT.value() -> {
                // Toy remote gifts are unwrapped from ToyRemoteGiftMsg down to the ToyRemoteGift
                // body.
                GsonHolder.gson.fromJson(msg, ToyRemoteGiftMsg::class.java).data?.msg_body?.let {
                    onRemoteGift(it)
                }
            }
            wsMessage.action == MessageActionEnum.CHANGE_TOY_TIMES.value() -> {
                // Toy usage-count changes are unwrapped the same way, from ToyChangeTimesMsg.
                GsonHolder.gson.fromJson(msg, ToyChangeTimesMsg::class.java).data?.msg_body?.let {
                    onToyChangeTimes(it)
                }
            }

            wsMessage.action == MessageActionEnum.USER_FORBIDDEN.value() -> {
                onUserForbidden()
            }

            (wsMessage.action == MessageActionEnum.ANCHOR_PLAY_TIME.value()) -> {
                // Parses AnchorPlayTimeMessage, and the hook runs only with a non-null body.
                val relation = GsonHolder.gson.fromJson(msg, AnchorPlayTimeMessage::class.java)
                relation.data?.msg_body?.let {
                    onAnchorPlayTime(it)
                }
            }

            wsMessage.action == MessageActionEnum.WISH_REFRESH.value() -> {
                // WISH_REFRESH and WISH_SCHEDULE_UPDATE decode the same WishRefreshMessage class.
                // Only the action decides which hook receives the content.
                GsonHolder.gson.fromJson(msg, WishRefreshMessage::class.java).data?.msg_body?.let {
                    onWishRefresh(it)
                }
            }

            wsMessage.action == MessageActionEnum.WISH_FINISHED.value() -> {
                // WISH_FINISHED has its own message class, and the hook is skipped without a body.
                GsonHolder.gson.fromJson(msg, WishFinishedMessage::class.java).data?.msg_body?.let {
                    onWishFinished(it)
                }
            }

            wsMessage.action == MessageActionEnum.WISH_SCHEDULE_UPDATE.value() -> {
                GsonHolder.gson.fromJson(msg, WishRefreshMessage::class.java).data?.msg_body?.let {
                    onWishScheduleUpdated(it)
                }
            }

            wsMessage.action == MessageActionEnum.REFRESH_INCOME.value() -> {
                // Last branch. A frame whose action matches nothing above falls out of the when
                // without effect.
                GsonHolder.gson.fromJson(msg, RefreshIncomeMessage::class.java).data?.msg_body?.let {
                    onRefreshIncome(it)
                }
            }

        }
    }
}
