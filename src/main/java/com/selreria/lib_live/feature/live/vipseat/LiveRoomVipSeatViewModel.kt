/*
 * Keeps the VIP seat list and audience info as LiveData for the live room screens.
 * getSeatListDetail runs the seat-list request inside BaseViewModel's launch and publishes the
 * returned data to vipSeats for observers.
 */
package com.selreria.lib_live.feature.live.vipseat

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveVipSeat
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveRoomVipSeatViewModel : BaseViewModel() {

    /**
     * 座位列表
     */
    val vipSeats = MutableLiveData<List<LiveVipSeat>>()
    /**
     * 观众信息
     */
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()


    fun getSeatListDetail(liveId: String){
        launch({
            val response = ApiService.getApi().getSeatList(liveId)
            // LiveData's value setter must be called on the main thread, so this relies on launch
            // running its block there; each call replaces the whole list.
            vipSeats.value = response.apiData()
        })
    }
}
