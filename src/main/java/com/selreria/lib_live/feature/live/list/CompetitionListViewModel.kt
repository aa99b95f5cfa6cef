/*
 * Pages through a filtered live list: setSportType and filter store the sport value and query key,
 * and getPageData passes them with the base class's page to the repository on each load.
 */
package com.selreria.lib_live.feature.live.list

import com.selreria.betting.enums.SportType
import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CompetitionListViewModel : BaseRefreshViewModel() {

    private var sportTypeEnum : SportType? = null

    // 仓库类
    val mRepository = LiveListRepository()

    private var mSportType: String? = null

    private var mQueryKey: String? = null

    fun getSportType(): SportType? = sportTypeEnum

    fun setSportType(sportTypeEnum: SportType) {
        this.sportTypeEnum = sportTypeEnum
        mSportType = sportTypeEnum.getValue()
    }

    fun filter(key : String) {
        // This only stores the key, so results change on the next getPageData call.
        this.mQueryKey = key
    }

    override suspend fun getPageData(): List<Any> = mRepository.fetchLiveListFiltered(mSportType,mQueryKey,page)
}
