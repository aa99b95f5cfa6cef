/*
 * Sends one request that creates a red packet in a live room from the given parameters. Loading is
 * shown while the request runs, and pagerFinish is set to true after the request completes.
 */
package com.selreria.lib_live.feature.live.redpacket.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RedPacketViewModel : BaseViewModel() {

    fun sendRedPacket(
        live_room_id: String,
        command: String,
        total_number: String,
        amount_type: Int,
        issue_amount: String,
        valid_time: Int
    ) {
        launch({
            ApiService.getApi().addLiveRoomRedPacket(
                live_room_id,
                command,
                total_number,
                amount_type,
                issue_amount,
                valid_time
            ).apiData()
            // This line runs only after apiData() returns; if that call throws, it is skipped and
            // pagerFinish is not set.
            pagerFinish.value = true
        }, showLoading = true)
    }

}
