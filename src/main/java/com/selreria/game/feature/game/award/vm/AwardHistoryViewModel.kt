/*
 * Supplies one game's draw history page by page to a refreshable list: init stores the game type,
 * and each getPageData call fetches the base class's current page for that type.
 */
package com.selreria.game.feature.game.award.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.game.api.GameApiService
import com.selreria.game.bean.AwardHistoryBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *   desc：Draw history of one game, page by page
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AwardHistoryViewModel : BaseRefreshViewModel() {
    /**
     * Empty until init runs; pages fetched earlier use an empty game type.
     */
    private var mGameType = ""

    fun init(gameType: String) {
        mGameType = gameType
    }

    override suspend fun getPageData(): List<AwardHistoryBean> {
        return GameApiService.getApiService().getHistoryDrawList(mGameType, page).apiData()
    }
}
