/*
 * Declares the top-up module's HTTP endpoints as suspend functions that Retrofit turns into calls
 * through the Retrofit object held by RetrofitManager, each returning its payload wrapped in
 * ApiResponse. Reads are GET requests with query parameters. Writes are form-encoded POSTs whose
 * @Field values go in the request body. The return types line up with later parameters: a
 * TopupType id fits getTunnels' tunnel_group_id, and the order_no in RechargeAutoApiResult fits
 * checkOrderStatus. Callers reach the interface through the companion's instance and must call it
 * from a coroutine.
 */
package com.selreria.topup.api

import com.selreria.common.api.RetrofitManager
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.topup.entity.CurrencyAmount
import com.selreria.topup.entity.IssuingBank
import com.selreria.topup.entity.MyCards
import com.selreria.topup.entity.RechargeAutoApiResult
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.entity.TopupStatus
import com.selreria.topup.entity.TopupType
import com.selreria.topup.entity.TopupUserInfo
import com.selreria.topup.entity.WithdrawDetail
import com.alberio.muf.plugin.ModuleAnnotation
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
interface TopupApi {

    /**
     * 获取充值类型列表
     */
    @GET("App/Pay_Recharge/TunnelGroups")
    suspend fun getTunnelGroups(): ApiResponse<List<TopupType>>

    /**
     * 获取开户行列表
     */
    @GET("App.Pay_BankCard.Option")
    suspend fun getIssuingBanks(): ApiResponse<List<IssuingBank>>

    /**
     * 获取充值渠道
     */
    @GET("App/Pay_Recharge/Tunnels")
    suspend fun getTunnels(@Query("tunnel_group_id") tunnelGroupId: String): ApiResponse<List<TopUpTunnel>>

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("App/Pay_Recharge/Auto")
    suspend fun rechargeAuto(@Field("money") money: String, @Field("channel_id") channelId: Int?, @Field("params") params: String? = null): ApiResponse<RechargeAutoApiResult>

    /**
     * 查询订单充值状态
     */
    @GET("App/Pay_Recharge/CheckOrderStatus")
    suspend fun checkOrderStatus(@Query("order_no") orderNo: String): ApiResponse<TopupStatus>

    /**
     * 网点充值
     */
    @FormUrlEncoded
    @POST("App/Pay_Recharge/Offline")
    suspend fun rechargeOffline(@Field("real_information") realInformation: String, @Field("money") money: String, @Field("channel_id") channelId: Int?): ApiResponse<CurrencyAmount>

    /**
     * 获取用户信息
     */
    @GET("App/Pay_User/GetInfo")
    suspend fun getUserInfo(): ApiResponse<TopupUserInfo>


    /**
     * 我的银行卡列表数据
     */
    @GET("App/Pay_BankCard/Mine")
    suspend fun getMyCards(): ApiResponse<MyCards>

    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("App/Pay_BankCard/Add")
    suspend fun addBankCard(
        @Field("name") name: String,
        @Field("number") number: String,
        @Field("type") type: String,
        @Field("pwd") pwd: String,
        @Field("extra_content") extraContent: String
    ): ApiResponse<Any>

    /**
     * 更改提现密码
     */
    @FormUrlEncoded
    @POST("App/Pay_User/UpdatePwd")
    suspend fun updatePassword(@Field("old_pwd") oldPwd: String, @Field("new_pwd") newPwd: String): ApiResponse<Any>


    /**
     * 校验提现密码
     */
    @FormUrlEncoded
    @POST("App/Pay_User/CheckPwd")
    suspend fun checkPassword(@Field("pwd") pwd: String): ApiResponse<Any>

    /**
     * 设置提现密码
     */
    @FormUrlEncoded
    @POST("App/Pay_User/SetPwd")
    suspend fun setPassword(@Field("pwd") pwd: String): ApiResponse<Any>

    /**
     * 提现详情
     */
    @GET("App/Pay_Withdrawal/Detail")
    suspend fun getWithdrawDetail(): ApiResponse<WithdrawDetail>

    /**
     * Form POST applying for a withdrawal with money as a string, card_id as an Int and pwd, the
     * same field name that checkPassword and setPassword use. BankCard.id is Int?, so callers must
     * unwrap it first. The payload type is Any, so only ApiResponse's outer fields carry meaning.
     */
    @FormUrlEncoded
    @POST("App/Pay_Withdrawal/Apply")
    suspend fun withdraw(
        @Field("money") money: String,
        @Field("card_id") cardId: Int,
        @Field("pwd") pwd: String
    ): ApiResponse<Any>

    /**
     * Lets call sites write TopupApi.instance without doing their own Retrofit wiring.
     */
    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    companion object {
        // The getter calls create on every read instead of storing the result, so each access
        // builds a new proxy from the shared Retrofit object.
        val instance: TopupApi
            get() {
                return RetrofitManager.retrofit.create(TopupApi::class.java)
            }
    }
}
