/*
 * Processes one bet-result notice for the live room: it may wait out a result display period,
 * sends the result to a native view, a presenter or an H5 page depending on game type, and then
 * publishes the next round's number and countdown into the view model. The countdown on data is
 * reduced by the seconds waited, so the next round's timer stays aligned. invokeCoroutine suspends
 * and changes data, so it must run in a coroutine. The companion helpers show the H5 result
 * WebView once the page's callback text mentions onDoAward.
 */
package com.selreria.lib_live.feature.live.room.v

import android.view.View
import android.webkit.WebView
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.LogUtils
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.enums.NativeCodeSupportGameTypeEnum
import com.selreria.game.ui.widget.game_results.BaiJiaLeGameResult
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay
import org.json.JSONObject

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class BetNoticeCoroutine(
    private val data: BetWSNoticeData,
    private val pair: Pair<BetWSNoticeData, String>,
    private val fragment: BaseLiveRoomInfoFragment,
    private val model: LiveRoomInfoViewModel,
) {
    suspend fun invokeCoroutine() {
        // All branching below compares this value with enum values resolved from data.game.
        val gameType = GameTypeEnum.getGameTypeValue(data.game)
        // 骰宝/色碟：等待4秒后扣减下一轮倒计时
        if (gameType == GameTypeEnum.TOUBAO.value() || gameType == GameTypeEnum.SE_DIE.value()) {
            delay(4000)
            // A null countdown counts as 0, so 20 becomes 16 and null becomes -4; these types then
            // go on to the native or H5 branch.
            data.next_round_countdown = (data.next_round_countdown ?: 0) - 4
        }

        when {
            // 百家乐
            gameType == GameTypeEnum.BAI_JIA_LE.value() -> {
                data.cards_dic?.let {
                    // The result is drawn before the wait, so it stays on screen for the 5
                    // seconds; this step is skipped when cards_dic is null.
                    fragment.view?.findViewById<BaiJiaLeGameResult>(R.id.baijialeResultView)!!.showResult(it)
                }
                val delayTime = 5000L
                delay(delayTime)
                // 5000 / 1000 gives 5 seconds, so a countdown of 20 becomes 15.
                data.next_round_countdown =
                    (data.next_round_countdown ?: 0) - (delayTime / 1000).toInt()
            }

            // 支持原生直出
            NativeCodeSupportGameTypeEnum.isNativeCodeSupport(data.game) -> {
                // The presenter shows the result now or queues it; this path neither waits nor
                // changes the countdown.
                fragment.mGameResultPresenter?.showOrQueue(data)
            }

            else -> {
                // 由H5页面展示结果
                val function = "onDoAward" + "(JSON.parse(${JSONObject.quote(pair.second)}))"
                // JSONObject.quote escapes pair.second into a JS string literal, which JSON.parse
                // turns back into an object for onDoAward.
                val webView =
                    fragment
                        .view
                        ?.findViewById<WebView?>(R.id.h5GameResult)
                // The call returns at once and the callback runs later, so the round update below
                // never waits for the page; nothing is sent if the view or WebView is missing.
                webView?.evaluateJavascript("javascript:$function") { jsResult ->
                    handleJsResult(function, fragment, jsResult)
                }
            }
        }


        // 游戏结果处理完成后，切换回下一轮种投时间
        var gameInfoData = model.cpGameInfo.value
        // With no game info yet, a new one is built whose game_type comes from the room relation,
        // or is null without one.
        if (gameInfoData == null) {
            gameInfoData = BetGameInfo()
            val addItem: Relation? = model.liveRoomRelation.value
            gameInfoData.game_type = addItem?.type
        }
        // 沿用当前轮次，没有则新建
        val betRound = gameInfoData.current_round ?: BetRound()
        // The round is unlocked and given the next round's number and its adjusted countdown
        // before being published.
        betRound.is_locking = false
        betRound.number = data.next_round_game_number
        betRound.countdown = data.next_round_countdown
        gameInfoData.current_round = betRound
        // 更新游戏信息
        model.cpGameInfo.setValue(gameInfoData)
    }

    companion object {
        /**
         * 显示H5游戏结果视图
         */
        fun showH5GameResult(fragment: BaseLiveRoomInfoFragment) {
            val h5Result =
                fragment.view?.findViewById<WebView?>(R.id.h5GameResult)
            // This does nothing once the fragment's view is gone.
            if (h5Result != null) {
                h5Result.visibility = View.VISIBLE
            }
        }

        private fun handleJsResult(
            function: String,
            fragment: BaseLiveRoomInfoFragment,
            jsResult: String?,
        ) {
            LogUtils.i(
                "live_room_h5_result -> function:$function jsResultCallback:$jsResult"
            )
            // The WebView is shown only when the callback text contains onDoAward; post defers
            // that to the view's UI queue.
            if (jsResult != null && jsResult.contains("onDoAward")) {
                fragment.view?.findViewById<WebView?>(R.id.h5GameResult)
                    ?.post { showH5GameResult(fragment) }
            }
        }
    }
}
