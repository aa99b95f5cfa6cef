/*
 * Loads the live match list for one sport type from the betting API, and lets callers switch the
 * type and reload the page.
 */
package com.selreria.betting.feature.live.vm

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ChooseGameListViewModel : BaseRefreshViewModel() {
    /**
     * Starts at 1 until refresh(sportType) is called; getPageData reads it on every load.
     */
    private var mSportType: Int = 1

    /**
     * 获取比赛列表
     */
    override suspend fun getPageData(): List<Any> {
        return BettingApiService.apiService.getLiveMatches(mSportType).apiData()
    }

    /**
     * 更新运动类型
     */
    fun refresh(sportType: Int) {
        mSportType = sportType
        // Puts the page into its loading state before reloading with the new type.
        pagerLoading.value = ""
        refresh()
    }
}
