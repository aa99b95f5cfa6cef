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

    /**
     * type is passed through as given; the unwrapped string is returned without further checks.
     */
    suspend fun fetchRoomToken(roomId: String, type: Int): String {
        return ApiService.provider.switchRemoteGift(roomId, type).apiData()
    }

    /**
     * value may be null and is forwarded unchanged; only the isSuccess flag of the unwrapped
     * payload is returned, and the rest of the response is dropped.
     */
    suspend fun joinRoom(roomId: String, userId: String, value: Int?): Boolean {
        val result = ApiService.provider.joinGroup(roomId, userId, value).apiData()
        return result.isSuccess
    }

    /**
     * The payload is typed Any, so callers must cast it to the shape they expect.
     */
    suspend fun sendRoomCommand(roomId: String, userId: String, content: String,extra:String): Any {
        return ApiService.provider.openAnchorSetting(roomId,userId,content,extra).apiData()
    }

    suspend fun updateRoomNotice(roomId: String, userId: String, content: String): String {
        return ApiService.provider.superBan(roomId, userId,content).apiData()
    }

    /**
     * The payload is discarded, but apiData() is still called, so this returns only after the
     * response has been unwrapped.
     */
    suspend fun leaveRoom(roomId: String, userId: String) {
        ApiService.provider.sendLiveMsg(roomId,userId).apiData()
    }

    suspend fun getAnchorSetting(roomId: String): LiveAnchorSettingInfo {
        return ApiService.provider.getAnchorSettingInfo(roomId).apiData()
    }

    suspend fun getRoomCover(roomId: String, userId: String, content: String): String {
        return ApiService.provider.addShutUp(roomId,userId,content).apiData()
    }

    /**
     * As with leaveRoom, the result is ignored and apiData() still runs on the response before
     * returning.
     */
    suspend fun muteUser(roomId: String, userId: String) {
        ApiService.provider.sendBarrage(roomId,userId).apiData()
    }

    /**
     * Returns Any, leaving the cast to the caller.
     */
    suspend fun getRoomDetail(roomId: String): Any {
        return ApiService.provider.closeAnchorSetting(roomId).apiData()
    }

    suspend fun getUserRelationship(roomId: String, userId: String): LiveRoomUserRelationship {
        return ApiService.provider.getLiveUserInfo(roomId,userId).apiData()
    }

    suspend fun getUserCard(roomId: String): LiveCardUserInfo {
        return ApiService.provider.getUserCardInfo(roomId).apiData()
    }

    suspend fun getRoomShareLink(roomId: String, userId: String): String {
        return ApiService.provider.addAttention(roomId,userId).apiData()
    }

    suspend fun getLiveUser(roomId: String): LiveUserGet {
        return ApiService.provider.getLiveUserGet(roomId).apiData()
    }

    suspend fun getRoomRank(roomId: String, userId: String): String {
        return ApiService.provider.addKick(roomId,userId).apiData()
    }

    suspend fun getEnterWindow(roomId: String): LiveEnterWindowInfo {
        return ApiService.provider.getEnterWindowInfo(roomId).apiData()
    }

    suspend fun getGiftList(roomId: String, userId: String): String {
        return ApiService.provider.userBan(roomId,userId).apiData()
    }

    suspend fun getRoomTag(roomId: String, userId: String): String {
        return ApiService.provider.superClose(roomId,userId).apiData()
    }

    suspend fun getRoomNotice(roomId: String, userId: String): String {
        return ApiService.provider.addBusinessCard(roomId,userId).apiData()
    }

    suspend fun getRoomHistory(roomId: String, userId: String): String {
        return ApiService.provider.addLiveAdmin(roomId,userId).apiData()
    }

    suspend fun getRoomSetting(roomId: String, userId: String): String {
        return ApiService.provider.deleteLiveAdmin(roomId,userId).apiData()
    }

    suspend fun getBalance(roomId: String, userId: String): Balance {
        return ApiService.provider.buyRemoteGift(roomId,userId).apiData()

    }

}
