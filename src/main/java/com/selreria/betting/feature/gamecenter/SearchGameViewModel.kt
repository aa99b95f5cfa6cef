/*
 * Holds the state for a game search screen. This includes a platform list headed by a local
 * recommend entry with id "0", the selected platform and its index, the chosen platform's menus,
 * hot games, search results, and up to three entered games read from storage. getGameBusiness
 * loads the platforms, reads the history and selects the first entry. getGameMenu fetches menus
 * into tempGameMenuList, and refreshGameMenus flattens them with section headers into
 * mGameMenuList.
 */
package com.selreria.betting.feature.gamecenter

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.selreria.betting.R
import com.selreria.betting.bean.net.GameMenuBean
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.betting.bean.ui.PlatformNameBean
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.enums.SPKeyEnum
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.theme.ui.widgets.BoundedHistoryList

class SearchGameViewModel : BaseViewModel() {

    private val mRepository = GameCenterRepository()

    //平台列表出入参
    val mPlatformMenuList = MutableLiveData<List<PlatformMenuBean>>()

    //子游戏列表出入参
    val mGameMenuList = MutableLiveData<List<Any>>()

    //搜索游戏列表出入参
    val mSearchGameList = MutableLiveData<List<Any>>()

    //热门游戏列表出入参
    val mHotGameList = MutableLiveData<List<Any>>()

    //当前选中的平台
    val mSelectPlatformMenu = MutableLiveData<PlatformMenuBean>()

    //历史游戏记录最多三条
    var mHistoryGameList = BoundedHistoryList<GameMenuItemBean>(3)

    //当前选中的平台索引
    var mHighlight = 0

    /**
     * Grouped menus from the last applied getGameMenu response, kept so refreshGameMenus can
     * rebuild the flat list without fetching again.
     */
    val tempGameMenuList = mutableListOf<GameMenuBean>()

    /**
     * Incremented by each getGameMenu call and compared when its response arrives, so responses of
     * superseded requests are dropped.
     */
    private var mGameMenuRequest = 0

    val mGameAccounts = MutableLiveData<List<GameAccountBean>>()

    fun getGameBusiness(complete: suspend () -> Unit) {
        // The recommend entry is inserted before the fetched platforms, so it is always index 0.
        // Its "0" id is what refreshGameMenus checks before showing the history.
        launch(block = {
            val platForms = mutableListOf(
                PlatformMenuBean(
                    ResUtils.string(R.string.common_recommend_for_you),
                    "0",
                    false
                )
            )
            val items = mRepository.fetchPlatformMenu()
            platForms.addAll(items)
            mPlatformMenuList.value = platForms

            initGameHistory()

            onPlatformSelect(platForms[0], 0)
        }, onFinally = complete, showLoading = true)
    }

    /**
     * 从本地存储读取历史游戏记录
     */
    private fun initGameHistory() {
        val historyStr = SPHelper.getStringValue(SPKeyEnum.ENTER_GAME_HISTORY.value)
        // With nothing stored, the list keeps whatever it already held rather than being cleared.
        if (!historyStr.isNullOrBlank()) {
            mHistoryGameList.clear()
            val type = object : TypeToken<List<GameMenuItemBean>>() {}.type
            mHistoryGameList.addAll(
                com.google.gson.Gson().fromJson(historyStr, type)
            )
        }
    }

    fun getGameMenu(id: String) {
        // For example, getGameMenu("a") takes request 1 and getGameMenu("b") takes 2. If the "a"
        // response arrives last, 1 differs from 2 and it is discarded, so only the latest
        // platform's menus reach the list.
        val request = ++mGameMenuRequest
        launch(block = {
            val menus = mRepository.fetchGameMenu(id)
            if (request == mGameMenuRequest) {
                tempGameMenuList.clear()

                tempGameMenuList.addAll(
                    menus
                )

                refreshGameMenus(id)
            }
        }, showLoading = true)
    }

    fun getHotGame(complete: suspend () -> Unit) {
        launch(block = {
            mHotGameList.value = mRepository.fetchDefaultGameMenuItems()
        }, onFinally = complete, showLoading = true)
    }

    fun getSearch(keyword: String, complete: suspend () -> Unit) {
        launch(block = {
            mSearchGameList.value = mRepository.fetchGameMenuItems(keyword)
        }, onFinally = complete, showLoading = true)
    }

    /**
     * Only records the selection and its index; fetching that platform's menus is done separately
     * through getGameMenu.
     */
    fun onPlatformSelect(bean: PlatformMenuBean, position: Int) {
        mHighlight = position
        mSelectPlatformMenu.value = bean
    }

    fun refreshGameMenus(id: String) {
        // History is added only when the id is "0" and index 0 is highlighted, and it comes before
        // every category. Each category then adds a PlatformNameBean header followed by its items,
        // so two categories of 3 games give 8 rows.
        val result = mutableListOf<Any>()
        //添加历史游戏记录
        if (id == "0" && mHighlight == 0 && mHistoryGameList.isNotEmpty()) {
            result.add(PlatformNameBean(ResUtils.string(R.string.betting_browsing_history)))
            result.addAll(mHistoryGameList)
        }
        //添加游戏列表
        tempGameMenuList.forEach {
            result.add(PlatformNameBean(it.category_name))
            result.addAll(it.data)
        }
        mGameMenuList.value = result
    }
}
