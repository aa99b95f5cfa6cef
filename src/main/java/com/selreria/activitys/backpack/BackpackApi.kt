/*
 * Declares the backpack endpoints as suspend Retrofit calls. One GET lists items filtered by a
 * type query. Four form-encoded POSTs each send a single field: an item id to use or cancel an
 * item, or a switch integer for the two priority-guard toggles. Every call returns the shared
 * ApiResponse wrapper.
 */
package com.selreria.activitys.backpack

import com.selreria.activitys.data.entity.BackpackResult
import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.alberio.muf.plugin.ModuleAnnotation
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 背包与守护功能网络接口 — 列表、使用、取消、守护切换。
 */
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
interface BackpackApi {

    @GET("/App/Achievement_UserBackPackApi/List")
    suspend fun getBackpackList(@Query("type") type: Int): ApiResponse<BackpackResult>
    @FormUrlEncoded
    @POST("App.Achievement_UserBackPackApi.Use")
    suspend fun useBackpackItem(@Field("id") id: Int): ApiResponse<Any>
    @FormUrlEncoded
    @POST("App/Achievement_UserBackPackApi/Cancel")
    suspend fun cancelBackpackItem(@Field("id") id: Int): ApiResponse<Any>
    @FormUrlEncoded
    @POST("App/Achievement_UserBackPackApi/UpdatePriorityGuard")
    suspend fun updatePriorityGuard(@Field("switch") switchValue: Int): ApiResponse<Any>
    @FormUrlEncoded
    @POST("App/Achievement_UserBackPackApi/SpeechUpdatePriorityGuard")
    suspend fun updateSpeechPriorityGuard(@Field("switch") switchValue: Int): ApiResponse<Any>

    @ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
    companion object {
        // Each read of this property calls create again on the shared Retrofit instance, so
        // callers get a new proxy every time.
        val api: BackpackApi
            get() = RetrofitManager.retrofit.create(BackpackApi::class.java)
    }
}
