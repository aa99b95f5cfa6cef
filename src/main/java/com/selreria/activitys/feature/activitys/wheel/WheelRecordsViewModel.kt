/*
 * Supplies each page of wheel award records to BaseRefreshViewModel, using its current page value
 * and returning an empty list when the response carries no data.
 */
package com.selreria.activitys.feature.activitys.wheel

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.activity.WheelRecordBean

/**
 * @Describe 中奖记录
 */
class WheelRecordsViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<WheelRecordBean> {
        return ApiService.getApi().getWheelAwardList(page).apiData().data?: listOf()
    }
}
