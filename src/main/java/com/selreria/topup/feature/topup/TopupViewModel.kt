/*
 * Drives a top-up screen. It loads recharge categories, preselects the first one and its first
 * channel, then checks amounts and submits offline, online, store or card recharges. The LiveData
 * fields hold the current category, channel, lists and last submit result for the screen to
 * observe. init must run before the other calls, because the checks and checkStatus read
 * selectedType and selectedTunnel. Each auto submit stores its result in rechargeAutoApiResult,
 * and checkStatus later uses that result's order number.
 */
package com.selreria.topup.feature.topup

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.topup.R
import com.selreria.topup.api.TopupApi
import com.selreria.topup.entity.RechargeAutoApiResult
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.entity.TopupType

class TopupViewModel : BaseViewModel() {

    /**
     * 充值分类
     */
    val topupType = MutableLiveData<List<TopupType>>()

    /**
     * 充值通道
     */
    val topupTunnel = MutableLiveData<List<TopUpTunnel>>()

    /**
     * 选中通道
     */
    val selectedTunnel = MutableLiveData<TopUpTunnel?>()

    /**
     * 用户选中的充值分类
     */
    val selectedType = MutableLiveData<TopupType?>()

    /**
     * 提交后的充值结果
     */
    val rechargeAutoApiResult = MutableLiveData<RechargeAutoApiResult?>()

    /**
     * 展示提醒
     */
    val showTipsDialog = MutableLiveData<String?>()

    /**
     * 最后一次刷新完余额的时间
     */
    private var lastRefreshBalanceTime = 0L

    /**
     * 获取最新余额
     */
    fun getBalance() {
        launch({
            // The API is called only if more than 5000 ms have passed since the last successful
            // refresh. For example, after a refresh at t=10000, a call at t=14000 (a gap of 4000)
            // only re-sends the cached user. The timestamp is set only after a successful fetch,
            // so a failed request is tried again on the next call.
            if (System.currentTimeMillis() - lastRefreshBalanceTime > 5000) {
                val resp = ApiService.getApi().getBalance()
                val balance = resp.apiData()
                // If UserLiveData holds no user, the fetched balance is dropped, but the timestamp
                // is still advanced. A null balance is stored as 0.0.
                UserLiveData.getInstance().value?.apply {
                    this.balance = balance.balance ?: 0.0
                    UserLiveData.getInstance().value = this
                }
                lastRefreshBalanceTime = System.currentTimeMillis()
            } else {
                // 5 秒内不重复请求，只重新发送当前用户数据
                UserLiveData.getInstance().value?.apply {
                    // Setting the same object again makes LiveData notify its observers, so the
                    // screen redraws without a request.
                    UserLiveData.getInstance().value = this
                } ?: return@launch
            }
        }, showToast = false)
    }

    /**
     * 初始化充值的一切
     */
    fun init() {
        launch({
            pagerLoading.value = ""

            // 获取充值分类列表
            val resp = TopupApi.instance.getTunnelGroups()
            val typeList = resp.apiData()
            // On an empty list the empty state is shown and topupType is never set.
            if (typeList.isEmpty()) {
                pagerEmpty.value = ""
                return@launch
            }

            // 获取充值通道
            val selected = typeList[0]
            selectedType.value = selected
            selected.isSelected = true
            selected.id?.let { getTunnel(it) }

            topupType.value = typeList
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

    private suspend fun getTunnel(id: String) {
        val resp = TopupApi.instance.getTunnels(id)
        val tunnel = resp.apiData()
        // With no channels, selectedTunnel becomes null, so every bound read from it falls back to
        // 0.0.
        if (tunnel.isEmpty()) {
            selectedTunnel.value = null
        } else {
            selectedTunnel.value = tunnel[0].apply { isSelected = true }
        }
        topupTunnel.value = tunnel
    }

    fun launchGetTunnel(tunnelGroupId: String) {
        launch({
            getTunnel(tunnelGroupId)
        }, showLoading = true)
    }

    /**
     * Only checks input and makes no request. Each inputKey needs a non-blank value at the same
     * index, and a null inputValue list counts as blank. The amount is checked after that, then
     * the inclusive range. Example: min "100", max "5000" and input "50" shows "100.0-5000.0".
     */
    fun rechargeOfflineAble(
            inputKey: List<String>?,
            inputValue: List<String>?,
            money: String?,
            channelId: Int?
    ): Boolean {
        // 输入的金额
        val inputFloat = money?.toDoubleOrNull()
        // 最小金额
        val offlineMin = selectedTunnel.value?.offline?.min?.toDoubleOrNull()
                ?: 0.0
        // 最大金额
        val offlineMax = selectedTunnel.value?.offline?.max?.toDoubleOrNull()
                ?: 0.0
        // 输入长度大于0说明有输入框要输入
        inputKey?.forEachIndexed { index, _ ->
            if (inputValue?.getOrNull(index).isNullOrBlank()) {
                toast.value = ResUtils.string(R.string.topup_please_input_xx, inputKey[index])
                return false
            }
        }

        // 如果充值金额没输入不调用接口
        if (inputFloat == null) {
            toastStrId.value = R.string.topup_please_input_topup_count
            return false
        }
        // 充值金额必须在 最小 - 最大 的范围内
        if (inputFloat < offlineMin || inputFloat > offlineMax) {
            toast.value = "$offlineMin-$offlineMax"
            return false
        }
        return true
    }

    /**
     * 获取入账金额，根据用户输入的金额获得入账金额，然后再次刷新页面
     */
    fun rechargeOffline(
            realInformation: String,
            money: String,
            rate: Int?,
            callback: (TopUpTunnel) -> Unit
    ) {
        launch({
            // The converted amount and currency are written into the selected channel's offline
            // object in place, and that same object is passed to callback. With no selected
            // channel the result is dropped.
            val resp2 = TopupApi.instance.rechargeOffline(realInformation, money, rate)
            val currencyAmount = resp2.apiData()
            val currencyAmountS = currencyAmount.currency_amount
            val currencyS = currencyAmount.currency

            // 选中的通道
            val liveData = selectedTunnel.value
            liveData?.let {
                it.offline?.topUpMoney = currencyAmountS
                it.offline?.currency = currencyS
                callback(it)//刷新
            }
        }, showLoading = true)
    }

    /**
     * 线上充值，金额
     */
    fun rechargeOnline(amount: String?, rate: Int?) {

        // 最小金额
        val min = selectedTunnel.value?.online?.min?.toDoubleOrNull()
                ?: 0.0
        // 最大金额
        val max = selectedTunnel.value?.online?.max?.toDoubleOrNull()
                ?: 0.0

        // 输入的金额
        val inputAmount = amount?.toDoubleOrNull()

        if (inputAmount == null) {
            toastStrId.value = R.string.topup_please_input_topup_count
            return
        }
        // The range is inclusive. With min 10 and max 100, 100 passes and 100.01 shows
        // "10.0-100.0". With no channel both bounds are 0.0, so only 0 passes. The request sends
        // the original string, not the parsed number.
        when (inputAmount) {
            in min..max -> {
                launch({
                    val resp = TopupApi.instance.rechargeAuto(amount, rate)
                    rechargeAutoApiResult.value = resp.apiData()
                }, showLoading = true)
            }
            else -> {
                toast.value = "$min-$max"
                return
            }
        }
    }

    /**
     * 充值线下实体店
     */
    fun rechargeStore(amount: String?, rate: Int?) {

        // Only checks that the amount parses. There is no range check here, and the original
        // string is sent.
        amount?.toDoubleOrNull()
                ?: kotlin.run {
                    toastStrId.value = R.string.topup_please_input_topup_count
                    return
                }

        launch({
            val resp = TopupApi.instance.rechargeAuto(amount, rate)
            rechargeAutoApiResult.value = resp.apiData()
        }, showLoading = true)
    }

    fun rechargeCardPay(cardType: String?, rate: Int?, content: List<TopUpTunnel.Info>?) {
        val faceValue = selectedTunnel.value?.card?.amounts
        // 如果需要选择面值，而且为空的时候
        if (faceValue.isNullOrEmpty().not() && cardType.isNullOrBlank()) {
            toast.value = ResUtils.string(R.string.topup_please_selected_face_value)
            return
        }
        // Fields are collected in order. The first empty value stops the submit with a toast
        // naming that field, and a repeated key keeps the later value.
        val contentNoBlank = mutableMapOf<String?, String?>()
        if (content != null) {
            content.forEach {
                if (it.value.isNullOrEmpty()) {
                    toast.value = ResUtils.string(R.string.topup_please_input_xx, it.name)
                    return
                } else {
                    contentNoBlank[it.key] = it.value
                }
            }
        }

        launch({
            val resp = TopupApi.instance.rechargeAuto(
                    if (cardType.isNullOrBlank()) {
                        // 如果不需要填写面值，就传一个 0 过去
                        "0"
                    } else {
                        cardType
                    },
                    rate, if (content == null) {
                null
            } else Gson().toJson(contentNoBlank)
            )
            rechargeAutoApiResult.value = resp.apiData()

            // The delay tip appears only after the submit succeeds.
            showTipsDialog.value = ResUtils.string(R.string.topup_tips_card_pay_delay)

        }, showLoading = true)
    }


    fun checkStatus(onResult: (String) -> Unit) {
        // Does nothing, without any message, unless there is a stored result with a non-empty
        // order number and the selected category has group_type 3.
        val resultValue = rechargeAutoApiResult.value ?: return
        val order = resultValue.order_no ?: return
        if (order.isEmpty()) {
            return
        }
        val type = selectedType.value ?: return
        // 只有 group_type 为 3 的分类才查询订单状态
        if (type.group_type != 3) {
            return
        }
        launch({
            val resp = TopupApi.instance.checkOrderStatus(order)
            val status = resp.apiData()
            onResult(status.status)
            // Cleared only after a successful status, so a failed check can be retried for the
            // same order; a "2" keeps it, so "I have paid" can check it again.
            if (status.status != "2") rechargeAutoApiResult.value = null
        }, showToast = false, showLoading = true)
    }


}
