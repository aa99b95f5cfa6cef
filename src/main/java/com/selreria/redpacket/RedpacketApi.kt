/*
 * Declares the Retrofit endpoints for red packets: claiming system and command packets, fetching
 * system info and the packet list, and reporting watch time. Each suspend call returns an
 * ApiResponse wrapper. Paths with a leading slash resolve from the host root, while those without
 * one resolve against the base URL's path.
 */
package com.selreria.redpacket

import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.bean.net.RedpacketReceiveBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RedpacketApi {
    companion object {
        /**
         * Builds a new proxy from the shared Retrofit instance on every call.
         */
        fun getApi(): RedpacketApi {
            return RetrofitManager.retrofit
                .create(RedpacketApi::class.java)
        }
    }

    @FormUrlEncoded
    @POST("App/RedPacket/SystemReceive")
    suspend fun systemReceive(
        @Field("type") type: String,
        @Field("live_room_id") liveRoomId: String,
        @Field("orig") orig: String,
    ): ApiResponse<RedpacketReceiveBean>

    @GET("/App/RedPacket/SystemInfo")
    suspend fun systemInfo(@Query("type") type: String): ApiResponse<CommonRedPacketInfo>

    @GET("/App/RedPacket/List")
    suspend fun redPacketList(): ApiResponse<List<RedpacketListBean>>

    /**
     * view_time is sent as a Long number in the form body.
     */
    @FormUrlEncoded
    @POST("App/RedPacket/ViewTime")
    suspend fun uploadViewTime(
        @Field("live_room_id") liveRoomId: String,
        @Field("view_time") viewTime: Long,
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("App/RedPacket/CommandReceive")
    suspend fun commandReceive(@Field("live_room_id") liveRoomId: String): ApiResponse<RedpacketReceiveBean>
}
