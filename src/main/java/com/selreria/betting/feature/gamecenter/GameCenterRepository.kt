/*
 * Loads the game-center data through the shared BettingApiService.apiService client, one suspend
 * method per endpoint: game menu, platform menu, keyword search and the default hot-game list.
 * Each method returns whatever apiData() produces from its response.
 */
package com.selreria.betting.feature.gamecenter

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.net.GameMenuBean
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class GameCenterRepository {

    /**
     * menuId is passed through unchanged. Every method here suspends, so callers must run them
     * from a coroutine.
     */
    suspend fun fetchGameMenu(menuId: String): List<GameMenuBean> {
        return BettingApiService.apiService.getGameMenu(menuId).apiData()
    }

    suspend fun fetchPlatformMenu(): List<PlatformMenuBean> {
        return BettingApiService.apiService.getGameBusiness().apiData()
    }

    suspend fun fetchGameMenuItems(keyword: String): List<GameMenuItemBean> {
        return BettingApiService.apiService.searchGames(keyword).apiData()
    }

    suspend fun fetchDefaultGameMenuItems(): List<GameMenuItemBean> {
        return BettingApiService.apiService.getHotGames().apiData()
    }

}
