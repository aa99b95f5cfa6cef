/*
 * Sets any gift content as the global message, and passes it to the gift value and message list
 * only when its live_id matches this room; null content is ignored.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.ws.GiftMessage

/**
 * 发布giftContent
 */
internal class PostGiftContent(private val content: GiftMessage.GiftContent?,private val model: LiveRoomInfoViewModel) {
    suspend fun runSuspend() {
        content?.let {
            model.globalMsg.value = it
            // 防串台
             if (model.mLiveId == it.live_id) {
                 model.gift.value = it
                 model.addMessage(it)
            }
        }
    }
}
