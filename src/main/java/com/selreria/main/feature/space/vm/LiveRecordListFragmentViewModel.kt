/*
 * Pages through record details for one live and type, with a fixed message when the list is empty.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class LiveRecordListFragmentViewModel : BaseRefreshViewModel() {
    private var mType: Int = 0
    private var mLiveId: String = ""

    override suspend fun getPageData(): List<Any>? {
        return ApiService.getApi().getRecordDetail(mLiveId, mType, page).apiData()
    }

    /**
     * Call this before the first page loads, since getPageData sends these values with each
     * request.
     */
    fun init(liveId: String, type: Int) {
        mLiveId = liveId
        mType = type
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.main_empty_record)
    }

}
