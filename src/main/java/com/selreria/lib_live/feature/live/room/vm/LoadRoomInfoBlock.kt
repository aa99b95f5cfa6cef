/*
 * Suspending call that passes mLiveId, a non-null showId and reason to the repository's
 * superBanLive; a null showId skips it.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class LoadRoomInfoBlock(
    private val showId: String?,
    private val model: LiveRoomInfoViewModel,
    private val reason: String
) {
    suspend operator fun invoke() {
        showId?.let { model.mRepository.superBanLive(model.mLiveId, it, reason) }
    }
}
