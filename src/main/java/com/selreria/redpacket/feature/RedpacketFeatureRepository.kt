/*
 * Wraps every RedpacketApi call so that callers get the unwrapped data instead of the ApiResponse.
 * Each method gets a fresh API proxy, suspends on one request and returns the result of apiData.
 */
package com.selreria.redpacket.feature

import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.redpacket.RedpacketApi
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.bean.net.RedpacketReceiveBean

class RedpacketFeatureRepository {

    /**
     * Reports seq more seconds watched in the room id, which the watch red packet counts.
     */
    suspend fun acknowledge(id: String, seq: Long) {
        // The unwrapped result is discarded; apiData is called only for its handling of the
        // response.
        RedpacketApi.getApi().uploadViewTime(id, seq).apiData()
    }

    suspend fun receiveSystemPacket(type: String, liveRoomId: String, orig: String): RedpacketReceiveBean {
        return RedpacketApi.getApi().systemReceive(type, liveRoomId, orig).apiData()
    }

    suspend fun fetchSystemInfo(type: String): CommonRedPacketInfo {
        return RedpacketApi.getApi().systemInfo(type).apiData()
    }

    suspend fun fetchRedPacketList(): List<RedpacketListBean> {
        return RedpacketApi.getApi().redPacketList().apiData()
    }

    suspend fun receiveCommandPacket(liveRoomId: String): RedpacketReceiveBean {
        return RedpacketApi.getApi().commandReceive(liveRoomId).apiData()
    }
}
