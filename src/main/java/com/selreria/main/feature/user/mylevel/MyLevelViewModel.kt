/*
 * Fetches the VIP level when created and again on each retry. The result is posted to levelInfo,
 * while the base class's loading, content and error page states are set around the request.
 */
package com.selreria.main.feature.user.mylevel

import androidx.lifecycle.MutableLiveData

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.MyLevel

class MyLevelViewModel : BaseViewModel() {
    val levelInfo = MutableLiveData<MyLevel>()

    init {
        getMyLevel()
    }

    fun getMyLevel() {
        launch({
            pagerLoading.value = ""
            ApiService.getApi().getVipInfo().apiData().apply {
                levelInfo.value = this
                pagerContent.value = true
            }
        }, {
            pagerError.value = it
        }, null, null, false)
    }
}
