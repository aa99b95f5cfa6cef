/*
 * Handles a tap on a game menu entry. Logged-out users are sent to login. Otherwise the tap is
 * routed by jump_type to sports betting, a lottery game, the account callback for third-party
 * games, another betting screen or the main screen, and any other type shows a coming-soon toast.
 * Most routes also record the entry through updateGameHistory. It merges the current
 * GameHistoryLiveData value, or the JSON stored under ENTER_GAME_HISTORY when that value is empty,
 * with the new entry and writes the result back to both places, so storage and live data stay in
 * step.
 */
package com.selreria.betting.feature.gamecenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.SPKeyEnum
import com.selreria.common.livedata.GameHistoryLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.Toaster
import com.selreria.game.navigation.GameNavigator
import com.selreria.theme.ui.widgets.BoundedHistoryList

class GameItemClickHandler(
    private var accountCallback: (platform: String, gameId: String, item: GameMenuItemBean) -> Unit
) : IndexedCallback<GameMenuItemBean> {

    /**
     * 更新历史游戏记录，最多保留三条
     */
    private fun updateGameHistory(itemBean: GameMenuItemBean) {
        // Entries with a null or blank name are never recorded, and both sources are left
        // untouched.
        if (itemBean.name.isNullOrBlank()) {
            return
        }
        // Built with 3 as its bound. The live data is the preferred source, and storage is read
        // only when the live data is null or empty.
        val historyList = BoundedHistoryList<GameMenuItemBean>(3)
        GameHistoryLiveData.getInstance().value.also {
            if (it == null || it.isEmpty()) {
                val historyStr =
                    SPHelper.getStringValue(SPKeyEnum.ENTER_GAME_HISTORY.value)
                if (!historyStr.isNullOrBlank()) {
                    historyList.clear()
                    val type = object : TypeToken<List<GameMenuItemBean>>() {}.type
                    historyList.addAll(
                        com.google.gson.Gson().fromJson(historyStr, type)
                    )
                }
            } else {
                historyList.addAll(it)
            }
        }

        //先移除已经存在的项目
        val iterator = historyList.iterator()
        while (iterator.hasNext()) {
            val historyItem = iterator.next()
            // Entries are matched on jump_target, so tapping a game already in the history moves
            // it to the front instead of duplicating it; for example, history [A, B] plus a tap on
            // B gives [B, A].
            if (itemBean.jump_target == historyItem.jump_target) {
                iterator.remove()
            }
        }

        //更新并分别存储
        historyList.add(0, itemBean)
        // Storage and live data receive the same list, so a later call reading either source sees
        // this update.
        SPHelper.setStringValue(
            SPKeyEnum.ENTER_GAME_HISTORY.value,
            Gson().toJson(historyList)
        )
        GameHistoryLiveData.getInstance().postValue(historyList)
    }

    override fun onItem(bean: GameMenuItemBean, position: Int) {
        //以下游戏类型都需要登录之后才进行操作
        if (UserLiveData.getInstance().value == null) {
            RouteNavigator.openLogin()
            return
        }

        val target = bean.jump_target
        // The null or empty target is checked before any jump_type branch, so the branches below
        // can use target directly.
        if (target.isNullOrEmpty()) {
            Toaster.show(R.string.game_coming_soon)
        } else if (bean.jump_type == GameCategoryEnum.SPORT.value()) {
            RouteNavigator.openBettingMain("bet_main", target)
            updateGameHistory(bean)
        } else if (bean.jump_type == GameCategoryEnum.LOTTERY.value()) {
            updateGameHistory(bean)
            GameNavigator.openGame(target)
        } else if (bean.jump_type  == GameCategoryEnum.THIRD_GAME.value()) {
            // The synthetic "all games" entry appended by ThirdGameSubFragment carries this
            // platform value. It still reaches the account callback but is kept out of the
            // history.
            if (bean.platform != "custom_more_games_identifier") {
                updateGameHistory(bean)
            }
            val platform = bean.platform
            val jumpTarget = bean.jump_target
            // The callback runs only when platform is also present; if it is null, the history has
            // already been updated but nothing opens.
            if (platform != null && jumpTarget != null) {
                this.accountCallback(platform, jumpTarget, bean)
            }
        } else if (bean.jump_type  == GameCategoryEnum.OTHER_GAMES.value()) {
            RouteNavigator.openBettingReverse(ActivityTracker.topActivity)
            updateGameHistory(bean)
        } else if (bean.jump_type  == GameCategoryEnum.THIRD_GAME_MENU.value()) {
            // This route records no history.
            if (!AppConfigHolder.isSpecialUser()
                && UserLiveData.getInstance().value != null
            ) {
                RouteNavigator.openMain(
                    2,
                    ActivityTracker.topActivity,
                    bean.jump_target
                )
            }
        } else {
            Toaster.show(R.string.game_coming_soon)
        }
    }
}
