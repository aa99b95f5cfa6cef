/*
 * Loads the help categories on each getHelpList call and publishes them through mCategoryList. It
 * then sets the pager to content, or sets it to error with the failure.
 */
package com.selreria.betting.feature.help.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.help.HelpCategory
import com.selreria.common.base.BaseViewModel

class BettingHelpCenterViewModel : BaseViewModel() {

    val mCategoryList = MutableLiveData<List<HelpCategory>>()

    fun getHelpList() {
        pagerLoading.value = ""
        launch({
            mCategoryList.value = BettingApiService.apiService.getHelpCategories().apiData()
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

}
