/*
 * Publishes a received chat message by assigning it to the view model's onAction value.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.ws.ChatMessage

/**
 * 发布chatMsg
 */
internal class PostChatMessage(private val model: LiveRoomInfoViewModel, private val message: ChatMessage) {
    suspend fun runSuspend() {
        model.onAction.value = message
    }
}
