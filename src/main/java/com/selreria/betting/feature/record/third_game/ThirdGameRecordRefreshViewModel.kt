/*
 * Loads the third-party game totals of every platform for one date as a single page.
 */
package com.selreria.betting.feature.record.third_game

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 三方游戏各平台某一天的下注汇总（单页）
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ThirdGameRecordRefreshViewModel : BaseRefreshViewModel() {

    private var mDate: String? = null

    /**
     * Takes effect on the next load; a null date is sent as an empty string.
     */
    fun setDate(date: String?) {
        mDate = date
    }

    override suspend fun getPageData(): List<Any>? {
        return BettingApiService.apiService.getThirdGameOverview(mDate ?: "").apiData()
    }
}
