/*
 * Publishes a win order by setting winOrder; DelayedWinOrderHandler launches it for the current
 * user's wins.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.betting.bean.push.ChatMsgWinOrder

/**
 * 发布中奖消息
 */
internal class PostWinOrder(private val model: LiveRoomInfoViewModel,private val order: ChatMsgWinOrder) {
    suspend fun runSuspend() {
        model.winOrder.value = order
    }
}
