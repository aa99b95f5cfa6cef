/*
 * Loads one platform's third-party game records for a date, page by page.
 */
package com.selreria.betting.feature.record.third_game

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 单个三方平台某一天的注单，分页加载
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ThirdGameRecordViewModel : BaseRefreshViewModel() {

    var platform: String = ""

    var date: String? = null

    override suspend fun getPageData(): List<Any>? {
        // Set platform and date before loading; a null date is sent as an empty string.
        return BettingApiService.apiService.getThirdGameRecords(platform, date ?: "", page).apiData()
    }
}
