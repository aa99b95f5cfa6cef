/*
 * Loads roulette-wheel activity info when created and runs lottery draws, publishing results
 * through LiveData for the screen to observe. getInfo runs from init, so each new instance fetches
 * once; an ended activity shows the empty page with a message instead of publishing data.
 * runLottery stores the draw result and refreshes the balance only when the award is a diamond.
 */
package com.selreria.activitys.feature.activitys.wheel

import androidx.lifecycle.MutableLiveData
import com.selreria.activitys.R
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.activity.ActivityInfoBean
import com.selreria.common.data.enums.WheelGiftTypeEnum
import com.selreria.common.utils.ResUtils

/**
 * @Describe 轮盘
 */
class RouletteWheelViewModel : BaseViewModel() {

    val mActivityInfoLiveData = MutableLiveData<ActivityInfoBean>()

    //中奖结果
    val mAwardResultLiveData = MutableLiveData<ActivityInfoBean>()

    init {
        getInfo()
    }

    fun getInfo() {
        launch({
            val response = ApiService.getApi().getTurnTableBaseInfo()
            val data = response.apiData()
            // Any status other than 1, such as 0 or 2, is treated as the activity having ended,
            // and mActivityInfoLiveData is left unchanged.
            if(data.status!=1) {
                pagerEmpty.value = ResUtils.string(R.string.activitys_activity_end)
            }else {
                mActivityInfoLiveData.value = data
            }
        }, {
            pagerError.value = it
        }, showToast = false,showLoading = true)
    }

    fun runLottery(onError:(Exception) -> Unit) {
        launch({
            mAwardResultLiveData.value =  ApiService.getApi().runLottery().apiData()
            if(mAwardResultLiveData.value?.award_res?.award_type == WheelGiftTypeEnum.DIAMOND.value()){
                doUpdateBalance()
            }
        }, onErrorHandler = {
            onError(it)
        },showLoading = true)
    }
}
