/*
 * Loads the leagues for a sport and match type as the refreshable page data, then fills in each
 * league's matches on demand in a separate coroutine. init must run before any load, because every
 * repository call reads both lateinit type fields. refreshSortType changes only the sport and then
 * reloads.
 */
package com.selreria.betting.feature.live.vm

import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.feature.betmain.BetMainRepository
import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class LiveMatchListViewModel : BaseRefreshViewModel() {
    internal lateinit var mSportType: String
    internal lateinit var mMatchType: String

    internal val mRepository = BetMainRepository()


    /**
     * 初始化参数
     */
    fun init(sportType: String, matchType: String) {
        mSportType = sportType
        mMatchType = matchType
    }

    /**
     * 刷新运动类型
     */
    fun refreshSortType(sportType: String) {
        mSportType = sportType
        refresh()
    }

    /**
     * 获取联赛列表
     */
    override suspend fun getPageData(): List<Any> {
        return mRepository.getLeagues(mSportType, mMatchType, "")
    }

    /**
     * 使用单独的协程获取每个联赛下比赛列表
     */
    fun getMatchList(leagueId: String, position: Int) {
        launch({
            // Drops the request when the position no longer exists, for example after a reload
            // that returned fewer leagues.
            if (position < 0 || position >= getMData().size) return@launch

            // Rows that are not a LeagueItemBean are ignored.
            val league = getMData()[position] as? LeagueItemBean ?: return@launch

            val matchList = mRepository.getGameMainList(mSportType, mMatchType, leagueId, "")
            // Replaces the league's matches, so expanding it again does not repeat them.
            league.gameMatchList.clear()
            league.gameMatchList.addAll(matchList)

            // Posts the same list again so observers redraw the league with its new matches.
            items.value = getMData()
        })
    }

}
