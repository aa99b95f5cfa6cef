package com.selreria.lib_live.feature.live.room.vm

internal suspend fun sendCardCoroutine(
    targetShowId: String?,
    liveRoomInfoViewModel: LiveRoomInfoViewModel,
    onSuccess: () -> Unit
) {
    // With a null targetShowId, nothing is requested and onSuccess is not called.
    targetShowId?.let {
        liveRoomInfoViewModel.mRepository.sendCard(it, liveRoomInfoViewModel.mLiveId)
        onSuccess.invoke()
    }
}
