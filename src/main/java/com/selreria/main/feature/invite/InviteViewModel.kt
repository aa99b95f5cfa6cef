/*
 * Fetches invite details on each getInviteDetail call and publishes them to inviteDetail, showing
 * the loading indicator while the request runs.
 */
package com.selreria.main.feature.invite

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.main.MainApi
import com.selreria.main.bean.InviteDetail

class InviteViewModel : BaseViewModel() {
    val inviteDetail = MutableLiveData<InviteDetail>()

    fun getInviteDetail() {
        launch({
            inviteDetail.value = MainApi.getApiService().getInviteDetail().apiData()
        }, showLoading = true)
    }
}
