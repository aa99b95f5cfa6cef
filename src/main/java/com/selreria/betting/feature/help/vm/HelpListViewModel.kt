/*
 * Supplies one category's help items as page data for the refresh base and fetches single-item
 * details on demand.
 */
package com.selreria.betting.feature.help.vm

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.HelpItem

class HelpListViewModel : BaseRefreshViewModel() {

    /**
     * This stays empty until init is called, and getPageData sends whatever value it holds.
     */
    private var mCategoryId: String = ""

    fun init(categoryId: String) {
        mCategoryId = categoryId
    }

    override suspend fun getPageData(): List<Any> {
        return BettingApiService.apiService.getHelpItems(mCategoryId).apiData()
    }

    /**
     * The callback runs only after getHelpDetail returns, and the given id is forwarded to it
     * unchanged.
     */
    fun getHelpDetails(categoryId: String, callBack: (HelpItem) -> Unit) {
        launch({
            callBack.invoke(BettingApiService.apiService.getHelpDetail(categoryId).apiData())
        }, showLoading = true)
    }

}
