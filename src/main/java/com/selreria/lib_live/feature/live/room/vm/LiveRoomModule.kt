/*
 * A process-wide singleton holding one nullable slot for each kind of room callback, so the code
 * that produces room messages and the page that shows them meet only through these fields. Because
 * the object lives as long as the process, a listener stored here stays reachable until its slot
 * is replaced or set back to null.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyRemoteGift
import com.selreria.common.data.entitys.ws.BaseWSData
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.entitys.ws.SysBroadcastMessage
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播间消息的界面回调
 * LiveRoomMessageHandler hands the room messages that need the room's views to these listeners.
 * The room page that is showing sets them; a null listener drops the message.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
object LiveRoomModule {

    /**
     * Carries two kinds of win notice: an order win wrapped in BaseWSData together with an Int,
     * and a big-win content passed on its own.
     */
    interface WinMsgListener {
        fun showWinInRoom(data: BaseWSData<ChatMsgWinOrder.WinOrderContent?>, int: Int)
        fun onBinWinMessage(content: BigWinWsMessage.BinWinContent)
    }

    interface DownloadListener {
        fun showRainRedPacket(redPacket: RedPacket?)
    }

    interface GameListener {
        fun onRemoteGift(remoteGift: ToyRemoteGift)
    }

    interface GiftListener {
        /**
         * All four parameters default to null, so a caller can pass by name only the ones that
         * apply to the message it has.
         */
        fun showSendGift(
            content: GiftMessage.GiftContent? = null,
            price: Number? = null,
            msg: SysBroadcastMessage.SysBroadcastContent? = null,
            gift: ChatMessage.Chat? = null
        )
    }

    interface GameFollowListener {
        /**
         * The lists in the map are mutable, so any change a listener makes to them is seen by
         * whoever else holds the same map.
         */
        fun whenGameFollowNotice(map: Map<String, MutableList<GameDoOrderMsg.GameFollowContent>>)
    }

    interface SysListener {
        fun setSysInfoNotice(show: Boolean)
        fun showChatMessage(chat: ChatMessage)
    }

    interface BanListener {
        fun showLiveClose(message: LiveCloseMessage?)
    }

    /**
     * Each slot holds at most one listener, and assigning a new one silently replaces the old one.
     * Two pages therefore can never both receive the same kind of callback.
     */
    var listenerWinMsg: WinMsgListener? = null
    var listenerDownload: DownloadListener? = null
    var listenerGame: GameListener? = null
    var listenerGift: GiftListener? = null
    var listenerGameFollow: GameFollowListener? = null
    var listenerSys: SysListener? = null
    var listenerBan: BanListener? = null
}
