/*
 * Declares the single startup call, which posts the app credentials and visitor identity as form
 * fields and answers with a ChatConfig; ApiClient.initApi binds it to the default service URL.
 */
package com.selreria.cssdk.network

import com.selreria.cssdk.message.ChatConfig
import com.selreria.cssdk.message.ResultHolder
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
interface InitApiService {

    /**
     * The Content-Type header is set with an explicit UTF-8 charset.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/index/index/sdk")
    fun initSdk(
        @Field("app_id") appId: String,
        @Field("app_secret") appSecret: String,
        @Field("visiter_id") visitorId: String,
        @Field("visiter_name") visitorName: String,
        @Field("groupid") groupId: Int,
        @Field("avatar") avatar: String
    ): Call<ResultHolder<ChatConfig>>
}
