/*
 * Wraps live-room endpoints of the shared ApiService client as suspend calls. Each call fetches
 * the client with getApi(), invokes one endpoint and returns the payload unwrapped by apiData().
 * The class keeps no state, so its calls need no set order and may be made from any coroutine.
 * Nothing here catches errors, so anything apiData throws reaches the caller. Some methods turn a
 * null argument into an empty string before sending it, while others forward nulls unchanged.
 */
package com.selreria.lib_live.feature.live.room.repository

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.data.entitys.live.LiveEnterWindowInfo
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveUserGet
import com.selreria.common.data.entitys.user.Balance
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播间API
 * 处理直播间相关的接口调用
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveRoomApi {

    suspend fun switchRemoteGift(liveId: String, type: Int): String {
        // The String payload is returned as received, with no check of its content.
        return ApiService.getApi().switchRemoteGift(liveId, type).apiData()
    }

    /**
     * type may be null and is forwarded unchanged; only the isSuccess flag of the unwrapped
     * payload is returned, and the rest of the response is dropped.
     */
    suspend fun joinRoom(liveId: String, clientId: String?, type: Int?): Boolean {
        // A null clientId is sent as an empty string, while a null type is forwarded as null.
        val result = ApiService.getApi().joinGroup(liveId, clientId ?: "", type).apiData()
        return result.isSuccess
    }

    suspend fun openAnchorSetting(liveId: String, amount: String, name: String, value: String): Any {
        return ApiService.getApi().openAnchorSetting(liveId, amount, name, value).apiData()
    }

    suspend fun superBanLive(liveId: String?, showId: String?, reason: String?): String {
        // Only reason is defaulted to an empty string; a null liveId or showId is forwarded as it
        // is.
        return ApiService.getApi().superBan(liveId, showId, reason ?: "").apiData()
    }

    suspend fun sendMsg(liveId: String, content: String) {
        // The unwrapped payload is discarded, so the call matters only for its side effect and for
        // any error raised by apiData.
        ApiService.getApi().sendLiveMsg(liveId, content).apiData()
    }

    suspend fun getAnchorSettingInfo(liveId: String): LiveAnchorSettingInfo {
        return ApiService.getApi().getAnchorSettingInfo(liveId).apiData()
    }

    suspend fun shutUp(showId: String?, liveId: String, type: String): String {
        // The endpoint takes liveId before showId, the reverse of this method's parameter order,
        // so the arguments are swapped here.
        return ApiService.getApi().addShutUp(liveId, showId, type).apiData()
    }

    suspend fun sendBarrage(liveId: String, content: String) {
        ApiService.getApi().sendBarrage(liveId, content).apiData()
    }

    suspend fun closeAnchorSetting(liveId: String): Any {
        return ApiService.getApi().closeAnchorSetting(liveId).apiData()
    }

    suspend fun getUserRelationship(showId: String?, liveId: String?): LiveRoomUserRelationship {
        return ApiService.getApi().getLiveUserInfo(showId, liveId).apiData()
    }

    suspend fun getUserDetailInfo(liveId: String): LiveCardUserInfo {
        return ApiService.getApi().getUserCardInfo(liveId).apiData()
    }

    suspend fun follow(showId: String?, liveId: String?): String {
        return ApiService.getApi().follow(showId, liveId).apiData()
    }

    suspend fun getUserGet(liveId: String): LiveUserGet {
        return ApiService.getApi().getLiveUserGet(liveId).apiData()
    }

    suspend fun kick(showId: String?, liveId: String): String {
        // The arguments are swapped as in shutUp, and a null showId is sent as an empty string.
        return ApiService.getApi().addKick(liveId, showId ?: "").apiData()
    }

    suspend fun getEnterWindowInfo(liveId: String): LiveEnterWindowInfo {
        return ApiService.getApi().getEnterWindowInfo(liveId).apiData()
    }

    suspend fun banUser(showId: String?, reason: String?): String {
        // Unlike the room-scoped calls, this one takes no liveId, and both arguments may be
        // forwarded as null.
        return ApiService.getApi().userBan(showId, reason).apiData()
    }

    suspend fun superCloseLive(liveId: String?, showId: String?): String {
        return ApiService.getApi().superClose(liveId, showId).apiData()
    }

    suspend fun sendCard(showId: String?, liveId: String): String {
        // liveId is again passed first, and showId may reach the endpoint as null.
        return ApiService.getApi().addBusinessCard(liveId, showId).apiData()
    }

    suspend fun addAdmin(showId: String?, liveId: String): String {
        return ApiService.getApi().addLiveAdmin(liveId, showId).apiData()
    }

    suspend fun deleteAdmin(showId: String?, liveId: String): String {
        // Unlike addAdmin, this replaces a null showId with an empty string before sending it.
        return ApiService.getApi().deleteLiveAdmin(liveId, showId ?: "").apiData()
    }

    suspend fun buyRemoteGift(liveId: String, number: String): Balance {
        // number is sent as a String without parsing, and the Balance payload is returned.
        return ApiService.getApi().buyRemoteGift(liveId, number).apiData()
    }
}
