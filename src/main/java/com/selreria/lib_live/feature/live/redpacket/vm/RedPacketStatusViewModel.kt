/*
 * Loads the red packet receive details of one live room, one page at a time, through the base
 * refresh view model. Each response's full details object is posted to details, and its list
 * becomes that page's items. init must run before the first load because the request uses whatever
 * room id is stored.
 */
package com.selreria.lib_live.feature.live.redpacket.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RedPacketStatusViewModel : BaseRefreshViewModel() {

    private var mLiveRoomId: String = ""
    val details = MutableLiveData<RedPacketStatusDetails>()

    fun init(liveRoomId: String) {
        mLiveRoomId = liveRoomId
    }

    override suspend fun getPageData(): List<Any>? {
        val data = ApiService.getApi().getRedPacketReceiveDetail(mLiveRoomId,page).apiData()
        // The value is overwritten on every page, so observers see the details from the most
        // recently loaded page.
        details.value = data
        return data.list
    }

}
