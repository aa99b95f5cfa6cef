/*
 * Fetches the reward list for an order and live session, and submits a reward, exposing both
 * results through LiveData. Each call shows a loading state first. A failed list load goes to the
 * page error state. A failed submit only sets rewardResult to the error message.
 */
package com.selreria.betting.feature.live.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.RewardInfo
import com.selreria.common.base.BaseViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class RewardViewModel : BaseViewModel() {
    /**
     * 奖励列表数据
     */
    var items = MutableLiveData<List<RewardInfo>>()

    /**
     * 提交结果，成功时为 null，失败时为错误信息
     */
    var rewardResult = MutableLiveData<String>()

    /**
     * 获取奖励列表数据
     */
    fun getRewardList(orderId: String, liveId: String, source: String, date: String? = null) {
        launch({
            pagerLoading.value = ""
            // When date is omitted, it is passed on as null.
            items.value = BettingApiService.apiService.getRewardInfo(orderId, liveId, source, date).apiData()
            pagerContent.value = true
        }, {
            // Any thrown error is passed on whole, and items keeps its previous value.
            pagerError.value = it
        })
    }

    /**
     * 提交奖励
     * @param orderId 订单id
     * @param liveId 直播的id
     * @param type 类型
     * @param source 来源
     * @param date 日期
     */
    fun reward(orderId: String, liveId: String, type: String, source: String, date: String? = null) {
        launch({
            pagerLoading.value = ""
            BettingApiService.apiService.rewardSportOrder(orderId, liveId, type, source, date).apiData()
            pagerContent.value = true
            // Null means success here, so observers must read a null value as a finished submit
            // and not as missing data.
            rewardResult.value = null
        }, {
            rewardResult.value = it.message
        })
    }

}
