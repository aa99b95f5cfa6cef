/*
 * Waits out any free preview time, then decides whether the room plays or is blocked by a payment
 * dialog. A blocking path stops playback, clears any earlier room-type dialog and shows a dialog
 * that cannot be cancelled. In that dialog, cancel calls noticeScrollNext and confirm pays through
 * the view model.
 */
package com.selreria.lib_live.feature.live.player

import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.CommonDialog
import kotlinx.coroutines.delay

/**
 * 异步检查房间类型（免费观看时间 / 门票房间 / 计时房间），并决定是否弹窗阻拦。
 */
internal suspend fun PlayerFragment.checkRoomTypeAsync(room: LiveRoomType) {
    if (room.free_watch_time > 0) {
        // free_watch_time counts seconds: a value of 30 waits 30000 ms. It is then set to zero, so
        // a later check skips the wait.
        delay(room.free_watch_time * 1000)
        room.free_watch_time = 0
    }
    // 门票房间
    if (room.type == RoomTypeEnum.TICKET.value() && room.pay != 1) {
        stopPlay(false)
        dismissRoomTypeDialog()
        val dialog = CommonDialog.newInstance(
            null,
            ResUtils.string(R.string.lib_live_dialog_msg_pay_money_for_watch_ticket_live, MoneyFormat.format(room.price)),
            ResUtils.string(R.string.theme_cancel), ResUtils.string(R.string.lib_live_enter),
            negativeOnClick = { noticeScrollNext(it) },
            positiveOnClick = {
                mViewModel.payForTicketRoom(onSuccess = {
                    lastHandleRoomType = RoomTypeEnum.TICKET
                    it.dismiss()
                    currentPlay()
                }, onFailed = { e -> handlePayError(e, it, RoomTypeEnum.TICKET) }) },
            canCancel = false
        )
        dialog.show(childFragmentManager, TAG_TICKET_DIALOG)
        return
    }
    // The timing prompt appears only when the last handled type differs, so a room already
    // accepted as timing keeps playing when checked again.
    if (room.type == RoomTypeEnum.TIMING.value() && lastHandleRoomType?.value() != room.type) {
        stopPlay(false)
        dismissRoomTypeDialog()
        val dialog = CommonDialog.newInstance(
            null, ResUtils.string(R.string.lib_live_dialog_msg_pay_money_for_watch_timing_live, MoneyFormat.format(room.price)),
            ResUtils.string(R.string.theme_cancel), ResUtils.string(R.string.lib_live_enter),
            negativeOnClick = { noticeScrollNext(it) },
            positiveOnClick = {
                lastHandleRoomType = RoomTypeEnum.TIMING
                it.dismiss()
                mViewModel.payForTimingRoom(onSuccess = {
                    if (!isPlaying()) {
                        currentPlay()
                    }
                }, onFailed = { e -> handlePayError(e, it, RoomTypeEnum.TIMING) })
            },
            canCancel = false
        )
        dialog.show(childFragmentManager, TAG_TIMING_DIALOG)
        return
    }
    // This point is reached only when no dialog is needed. Playback starts only if it is not
    // already running.
    if (!isPlaying()) {
        currentPlay()
    }
    if (room.type == RoomTypeEnum.NORMAL.value()) {
        lastHandleRoomType = RoomTypeEnum.NORMAL
    }
}
