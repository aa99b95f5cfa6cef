/*
 * Loads the per-sport match counts for the live room sports list as one page from the betting API.
 */
package com.selreria.betting.feature.live.vm

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播间体育列表：各球类的赛事数量
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class SportsViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
        return BettingApiService.apiService.getMatchesNumTotal().apiData()
    }
}
