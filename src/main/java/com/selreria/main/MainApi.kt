/*
 * Declares the main module's Retrofit endpoints as suspend functions returning ApiResponse
 * wrappers. getApiService builds a new proxy from the shared RetrofitManager instance on each
 * call.
 */
package com.selreria.main

import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.game.bean.GameConfigBean
import com.selreria.main.bean.IndexAnchor
import com.selreria.main.bean.InviteDetail
import com.alberio.muf.plugin.ModuleAnnotation
import retrofit2.http.GET
import retrofit2.http.Url

@ModuleAnnotation(value = "d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
interface MainApi {

    companion object {

        fun getApiService(): MainApi {
            return RetrofitManager.retrofit.create(MainApi::class.java)

        }
    }


    @GET("/App/Index/GetAnchor")
    suspend fun getAnchor(): ApiResponse<IndexAnchor>


    @GET("/App/Sport_Matches/Config")
    suspend fun getSportMatchConfig(): ApiResponse<GameConfigBean>


    @GET("/App/Invite_Invite/Detail")
    suspend fun getInviteDetail(): ApiResponse<InviteDetail>



    @GET
    suspend fun getUrlConfig(@Url url: String): ApiResponse<GameConfigBean>

}
