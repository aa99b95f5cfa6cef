/*
 * Publishes system broadcast content by assigning it to the view model's sysBroadcastMsg value for
 * its observers.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.ws.SysBroadcastMessage

/**
 * 发布系统公告
 */
internal class PostSysBroadcast(private val model: LiveRoomInfoViewModel,private val content: SysBroadcastMessage.SysBroadcastContent) {
    suspend fun runSuspend() {
        model.sysBroadcastMsg.value = content
    }
}
