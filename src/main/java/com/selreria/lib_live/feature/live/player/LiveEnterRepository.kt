/*
 * Wraps three room-scoped calls on the shared API and unwraps each response with apiData: two
 * return the room's base and extra entry info, and one sends the room id and discards its data.
 */
package com.selreria.lib_live.feature.live.player

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveEnterExtraInfo

class LiveEnterRepository {

    suspend fun fetchEnterBaseInfo(roomId: String): LiveEnterBaseInfo? {
        return ApiService.getApi().getEnterBaseInfo(roomId).apiData()
    }

    suspend fun fetchEnterExtraInfo(roomId: String): LiveEnterExtraInfo? {
        return ApiService.getApi().getEnterExtraInfo(roomId).apiData()
    }


    suspend fun reportLiveEnter(roomId: String){
        ApiService.getApi().getLiveExit(roomId).apiData()
    }
}
