/*
 * Waits out the handler's delay, stamps a win-order push with the current room id and adds it to
 * the chat; if the winner is the current user outside match lives, it is also published as a win
 * notice.
 */
package com.selreria.lib_live.feature.live.room.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.livedata.UserLiveData
import kotlinx.coroutines.delay

//延迟ChatMsgWinOrder处理
internal class DelayedWinOrderHandler(private val handler:LiveRoomMessageHandler,private val order: ChatMsgWinOrder,private val model: LiveRoomInfoViewModel) {
    suspend fun runSuspend() {
        // Suspends for however long the handler reports before anything reaches the room.
        delay(handler.getDelay())
        // Set before adding, so the stored message carries this room's id.
        order?.data?.group_id = model.mLiveId
        if (order?.data?.msg_body != null) {
            if (AppConfigHolder.isSpecialUser()) {
                model.addBetMessage(order)
            } else {
                model.addMessage(order)
            }
        }
        if (order?.data?.msg_body?.show_id == UserLiveData.getInstance().value?.show_id &&
            !(model.mLiveEnterBaseInfo?.live?.live_type == LivePushTypeEnum.MATCH_LIVE.value())
        ) {
            if (order?.data?.msg_body != null) {
                // Runs in a separate coroutine on the view model's scope.
                model.viewModelScope.launch { PostWinOrder(model,order).runSuspend() }
            }
        }
    }
}
