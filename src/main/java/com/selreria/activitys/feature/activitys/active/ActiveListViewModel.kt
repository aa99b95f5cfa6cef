/*
 * Loads pages of activities for the refreshable list and, on request, a single activity's detail,
 * which it publishes in mActiveDetail.
 */
package com.selreria.activitys.feature.activitys.active

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.active.ActiveItem

class ActiveListViewModel : BaseRefreshViewModel() {

    val mActiveDetail = MutableLiveData<ActiveItem>()

    fun getActiveDetail(id: String) {
        // The request runs with a loading indicator, and the result goes to mActiveDetail, where
        // ActiveListFragment picks it up.
        launch(block = {
            mActiveDetail.value = ApiService.getApi().getActiveDetails(id).apiData()
        }, showLoading = true)
    }

    override suspend fun getPageData(): List<Any> {
        // page comes from the base view model, which handles paging and refresh.
        return ApiService.getApi().getActiveList(page).apiData()
    }

}
