/*
 * Forwards a stream-close message to the view model's onAction value; a null message leaves
 * onAction unchanged.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.ws.LiveCloseMessage

/**
 * 发布直播间流关闭
 */
internal class PostLiveClose(private val message: LiveCloseMessage?,private val model: LiveRoomInfoViewModel) {
    suspend fun runSuspend() {
        message?.let {
            model.onAction.value = it
        }
    }
}
