package com.selreria.lib_live.feature.live.room.vm

internal suspend fun superBanLiveCoroutine(
    showId: String?,
    liveRoomInfoViewModel: LiveRoomInfoViewModel,
    reason: String
) {
    // With a null showId, no ban is sent.
    showId?.let {
        liveRoomInfoViewModel.mRepository.superBanLive(liveRoomInfoViewModel.mLiveId, it, reason)
    }
}
