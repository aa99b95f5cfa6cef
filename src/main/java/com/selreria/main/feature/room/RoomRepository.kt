/*
 * Thin suspend wrappers over ApiService that fetch paged lists of muted, kicked and admin users,
 * and lift a mute, kick or admin role, with each response passed through apiData().
 */
package com.selreria.main.feature.room

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.user.LiveRoomUser

class RoomRepository {
    suspend fun getBannedUsers(page: Int): List<LiveRoomUser>? =
        ApiService.getApi().getKickMine(page).apiData()

    /**
     * The mute and kick cancels take the target's showId plus the anchor's showId, and their
     * results are discarded.
     */
    suspend fun cancelShutUpUser(showId: String, anchorShowId: String) {
        ApiService.getApi().deleteShutUp(showId, anchorShowId).apiData()
    }

    suspend fun cancelManager(showId: String) {
        ApiService.getApi().deleteLiveAdminByShow(showId).apiData()
    }

    suspend fun cancelBanUser(showId: String, anchorShowId: String) {
        ApiService.getApi().deleteKick(showId, anchorShowId).apiData()
    }

    suspend fun getShutUpUsers(page: Int): List<LiveRoomUser>? =
        ApiService.getApi().getShutUpMine(page).apiData()

    suspend fun getManagerUsers(page: Int): List<LiveRoomUser>? =
        ApiService.getApi().getLiveAdminMine(page).apiData()

}
