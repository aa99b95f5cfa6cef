/*
 * Fetches invite statistics for a date range into the statistics LiveData. init reports through
 * page states, moving from loading to content or error without a toast, while query reloads behind
 * a loading indicator. Omitted dates are sent as null.
 */
package com.selreria.main.feature.invite

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.invite.InviteStatistics

class InviteStatisticsViewModel : BaseViewModel(){
    val statistics = MutableLiveData<InviteStatistics>()

    fun init(startDate:String? = null,endDate:String? = null){
        launch({
            // Loading is set before the request, and content is set only after the data has been
            // assigned.
            pagerLoading.value = ""
            statistics.value = ApiService.getApi().getInviteStatistics(startDate,endDate).apiData()
            pagerContent.value = true
        }, {
            pagerError.value = it
        }, showToast = false)
    }

    fun query(startDate:String? = null,endDate:String? = null){
        launch({
            statistics.value = ApiService.getApi().getInviteStatistics(startDate,endDate).apiData()
        }, showLoading = true)
    }
}
