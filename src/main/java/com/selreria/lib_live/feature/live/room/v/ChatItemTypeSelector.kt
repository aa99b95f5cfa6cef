/*
 * Chooses which item delegate class draws a chat message in a multitype list, based only on
 * message.action.
 */
package com.selreria.lib_live.feature.live.room.v

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomTextItemViewDelegate
import com.alberio.muf.plugin.ModuleAnnotation
import kotlin.reflect.KClass

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
object ChatItemTypeSelector {
    fun selectDelegate(index: Int, message: ChatMessage):
            KClass<out ItemViewDelegate<ChatMessage, *>> {
        // Enter, attention, send message, guard and barrage actions use ChatRoomItemViewDelegate,
        // and every other action, including unknown ones, falls back to
        // ChatRoomTextItemViewDelegate.
        return if (message.action == MessageActionEnum.ENTER.value() ||
            message.action == MessageActionEnum.ATTENTION.value() ||
            message.action == MessageActionEnum.SEND_MSG.value() ||
            message.action == MessageActionEnum.GUARD.value() ||
            message.action == MessageActionEnum.BARRAGE.value()
        ) {
            ChatRoomItemViewDelegate::class
        } else {
            ChatRoomTextItemViewDelegate::class
        }
    }
}
