/*
 * Declares the chat endpoints as Retrofit calls, each answering with a ResultHolder wrapper. The
 * paths begin with '/', so Retrofit resolves them against the host root of the base URL chosen in
 * ApiClient.getChatApiFor and drops any path in that URL.
 */
package com.selreria.cssdk.network

import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.selreria.cssdk.message.ContactInfo
import com.selreria.cssdk.message.MessageEntity
import com.selreria.cssdk.message.OssUploadInfo
import com.selreria.cssdk.message.PagedResult
import com.selreria.cssdk.message.ResultHolder
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
interface ChatApiService {

    /**
     * The form field names, including the 'visiter' spelling, are the names sent on the wire and
     * must match the server exactly; the Kotlin parameter names can change freely.
     */
    @FormUrlEncoded
    @POST("/admin/event/chat")
    fun sendChat(
        @Field("visiter_id") visitorId: String,
        @Field("content") content: String,
        @Field("business_id") businessId: String,
        @Field("avatar") avatar: String,
        @Field("record") record: String,
        @Field("service_id") serviceId: String,
        @Field("noswitch") noSwitch: Int,
        @Field("type") type: Int
    ): Call<ResultHolder<String>>

    /**
     * Returns a raw JsonElement payload, left for the caller to interpret.
     */
    @FormUrlEncoded
    @POST("/admin/event/notice")
    fun sendNotice(
        @Field("visiter_id") visitorId: String,
        @Field("visiter_name") visitorName: String,
        @Field("avatar") avatar: String,
        @Field("groupid") groupId: Int,
        @Field("exclusive_service_name") exclusiveServiceName: String,
        @Field("from_url") fromUrl: String,
        @Field("business_id") businessId: String
    ): Call<ResultHolder<JsonElement>>

    /**
     * The payload type is Any?, so whatever the response carries stays untyped.
     */
    @FormUrlEncoded
    @POST("/admin/event/typing")
    fun sendTyping(
        @Field("visiter_id") visitorId: String,
        @Field("content") content: String,
        @Field("business_id") businessId: String,
        @Field("avatar") avatar: String,
        @Field("record") record: String,
        @Field("service_id") serviceId: String
    ): Call<ResultHolder<Any?>>

    @FormUrlEncoded
    @POST("/admin/event/ossuploadinfo")
    fun uploadOssInfo(
        @Field("visiter_id") visitorId: String,
        @Field("business_id") businessId: String,
        @Field("ext") ext: String
    ): Call<ResultHolder<OssUploadInfo>>

    /**
     * This is the only GET here, so its arguments travel as query parameters rather than form
     * fields, and cid is passed as given for each page of PagedResult.
     */
    @GET("/admin/event/visiterhistory")
    fun getVisitorHistory(
        @Query("visiter_id") visitorId: String,
        @Query("business_id") businessId: String,
        @Query("cid") cursorId: Int
    ): Call<ResultHolder<PagedResult<MessageEntity>>>

    @FormUrlEncoded
    @POST("/admin/event/getquestion")
    fun getQuestion(@Field("business_id") businessId: String, @Field("groupid") groupId: Int): Call<ResultHolder<List<ContactInfo>>>
}
