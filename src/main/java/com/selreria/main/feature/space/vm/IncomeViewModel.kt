/*
 * Fetches the income record for a date type and publishes it through data, or publishes null when
 * the request fails.
 */
package com.selreria.main.feature.space.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import kotlinx.coroutines.Job

/**
 * 主播收益
 */
class IncomeViewModel : BaseViewModel() {
    var job: Job? = null

    val data = MutableLiveData<AnchorIncomeRecord?>()


    fun getIncomeRecord(dateType: Int, showLoading: Boolean = true) {
        // Cancelling the previous job keeps an older, slower request from overwriting the result
        // for a newer date type.
        job?.cancel()
        job = launch({
            data.value = ApiService.getApi().getIncomeRecord(dateType).apiData()
            // Each section is stamped with the requested date type.
            data.value?.gift?.dateType = dateType
            data.value?.guard?.dateType = dateType
            data.value?.room?.dateType = dateType
            data.value?.reward?.dateType = dateType
            data.value?.win_order?.dateType = dateType

        }, {
            data.value = null
        }, showLoading = showLoading)
    }

}
