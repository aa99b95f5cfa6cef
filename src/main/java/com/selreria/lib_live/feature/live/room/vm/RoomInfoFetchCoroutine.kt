package com.selreria.lib_live.feature.live.room.vm

internal suspend fun roomInfoFetchCoroutine(
    fetchCode: String?,
    liveRoomInfoViewModel: LiveRoomInfoViewModel,
    onGetFetch: () -> Unit
) {
    // With a null fetchCode, nothing is requested and onGetFetch is not called.
    fetchCode?.let {
        liveRoomInfoViewModel.mRepository.sendCard(it, liveRoomInfoViewModel.mLiveId)
        onGetFetch.invoke()
    }
}
