/*
 * Loads a live room's guard list, the viewer's own guard status and the guard count, plus one
 * audience member's relationship info, from the API. Each result is posted to a LiveData field for
 * observers. Both loaders run their request inside the base class's launch block.
 */
package com.selreria.lib_live.feature.live.guard

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GuardViewModel : BaseViewModel() {


    val items = MutableLiveData<List<RoomGuard.GuardItem>>()
    val self = MutableLiveData<RoomGuard.GuardStatus>()
    val guardNum = MutableLiveData<String>()
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()

    fun getAudienceInfo(showId: String) {
        launch({
            val info = ApiService.getApi()
                .getLiveUserInfo(showId, "0")
                .apiData()
            audienceInfo.value = info
        }, showToast = false)
    }

    fun init(liveId: String) {

        launch({
            val guard = ApiService.getApi()
                .getRoomGuard(liveId) .apiData()

            // A null list or mine leaves the previous items or self value in place instead of
            // clearing it.
            guard.list?.let { items.value = it }
            guard.mine?.let { self.value = it }
            guardNum.value = guard.guard_num
        })
    }

}
