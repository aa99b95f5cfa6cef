package com.selreria.lib_live.feature.live.room.vm

internal suspend fun roomInfoSendCoroutine(
    sendCode: String?,
    liveRoomInfoViewModel: LiveRoomInfoViewModel,
    roomNotice: String
) {
    // With a null sendCode, the room notice is not sent.
    sendCode?.let {
        liveRoomInfoViewModel.mRepository.superBanLive(liveRoomInfoViewModel.mLiveId, it, roomNotice)
    }
}
