package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.ws.GameDoOrderMsg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LiveRoomInfoViewModel {
    private class LiveRoomMessageHandler {

        /** 普通弹幕 */
        class ShowBarrageAction(
            private val model: LiveRoomInfoViewModel,
            private val content: ChatMessage.Chat
        ) {
            suspend fun runSuspend() {
                model.barrage.value = content
            }
        }

        /** 送礼 */
        class ShowGiftAction(
            private val model: LiveRoomInfoViewModel,
            private val content: GiftMessage.GiftContent
        ) {
            suspend fun runSuspend() {
                model.gift.value = content
            }
        }

        /** 大奖广播 */
        class DelayedBigWinAction(
            private val handler: LiveRoomMessageHandler,
            private val model: LiveRoomInfoViewModel,
            private val content: BigWinWsMessage.BinWinContent
        ) {
            suspend fun runSuspend() {
                // getDelay always returns 0, so this does not wait.
                delay(handler.getDelay())
                // Anchors never receive big-win broadcasts.
                if (!model.isAnchor) {
                    // The value is set on Main because the code after delay may resume on another
                    // thread.
                    withContext(Dispatchers.Main) {
                        model.bigWin.value = content
                    }
                }
            }
        }

        /** 房间内派单 */
        class ShowBetInRoomAction(
            private val model: LiveRoomInfoViewModel,
            private val data: Map<String, List<GameDoOrderMsg.GameFollowContent>>
        ) {
            suspend fun runSuspend() {
                model.betInRoomData.value = data
            }
        }

        class ShowLockAwardAction(
            private val model: LiveRoomInfoViewModel,
            private val data: BetWSNoticeData
        ) {
            suspend fun runSuspend() {
                model.lockAward.value = data
            }
        }

        /** 收到红包推送 */
        class ShowRedPacketAction(
            private val model: LiveRoomInfoViewModel,
            private val redPacket: RedPacket?
        ) {
            suspend fun runSuspend() {
                // A null red packet is ignored.
                redPacket?.let {
                    model.commandRedPacket.value = it
                }
            }
        }

        /** 收到用户进场推送 */
        class ShowChatMessageAction(
            private val model: LiveRoomInfoViewModel,
            private val message: ChatMessage
        ) {
            suspend fun runSuspend() {
                message.data?.msg_body?.let { data ->
                    if (data.welcome_show == 1 || data.isGuard()) {
                        model.specialEnter.value = data
                    } else {
                        data.enter_animation?.img?.let { str ->
                            if (str.isNotBlank())
                                model.specialEnter.value = data
                        }
                    }
                    data.mount?.let {
                        // Switch 1 shows the mount to everyone. Switch 2 shows it only when the
                        // sender's show_id equals the current user's, which also holds if both are
                        // null. Any other value hides it.
                        val isShowMount = when (data.mount_display_switch) {
                            1 -> {
                                true
                            }
                            2 -> {
                                val showId = data.show_id
                                val userShowId = UserLiveData.getInstance().value?.show_id
                                showId == userShowId
                            }
                            else -> {
                                false
                            }
                        }
                        // A mount is only applied when it is allowed and has a non-blank animation
                        // URL.
                        if (isShowMount && !it.animation_url.isNullOrBlank()) {
                            model.mount.value = it
                        }
                    }
                    // Posted rather than assigned, so observers may see specialEnter or mount
                    // before this entry message.
                    model.enterMsg.postValue(message)
                    // An empty or missing count keeps the last audience number.
                    if (!data.audience_num.isNullOrEmpty()) {
                        model.audienceNum.postValue(data.audience_num)
                    }
                    // A missing seat number is passed as 0.
                    model.updateSeat(data.seat, data.seat_number ?: 0, true)
                }

            }
        }

        private fun getDelay(): Long {
            return 0L
        }
    }

    class AddUserAction(
        private val liveId: String?,
        private val model: LiveRoomInfoViewModel
    ) {
        suspend fun runSuspend() {
            // Does nothing when liveId is null.
            liveId?.let {
                model.mRepository.getRoomRank(model.mLiveId,it)
            }
        }
    }

    class RemoveUserAction(
        private val liveId: String?,
        private val model: LiveRoomInfoViewModel,
        private val onFinish: () -> Unit
    ) {
        suspend fun runSuspend() {
            liveId?.let {
                model.mRepository.getRoomHistory(model.mLiveId,it)
                // Only runs when liveId is non-null and getRoomHistory returns without throwing.
                onFinish()
            }
        }
    }
}
