package com.selreria.lib_live.feature.live.room.vm

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class LeaveRoomBlock(
    private val showId: String?,
    private val model: LiveRoomInfoViewModel,
    private val reason: String
) {
    suspend operator fun invoke() {
        // A null showId skips the call. reason is passed through unchanged.
        showId?.let { model.mRepository.banUser(it, reason) }
    }
}
