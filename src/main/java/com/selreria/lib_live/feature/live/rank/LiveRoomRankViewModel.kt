/*
 * Exposes a live room's gift rank and a viewer's relationship data as LiveData. Each fetch runs in
 * BaseViewModel.launch and stores the unwrapped API result on the main LiveData value. The two
 * calls pass different toast and loading flags.
 */
package com.selreria.lib_live.feature.live.rank

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.rank.LiveRank

class LiveRoomRankViewModel : BaseViewModel() {

    val rank = MutableLiveData<LiveRank>()
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()

    fun getAudienceInfo(showId: String) {
        launch({
            audienceInfo.value = ApiService.getApi().getLiveUserInfo(showId, "0").apiData()
        }, showToast = true)
    }

    fun getRank(liveId: String, rankType: Int) {
        launch({
            rank.value = ApiService.getApi().getLiveGiftRank(liveId, rankType).apiData()
        }, showLoading = false)
    }
}
