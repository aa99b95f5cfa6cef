/*
 * Parses each WebSocket push into a BetWSEvent with Gson, then runs handleEvent on the activity's
 * UI thread. handleEvent changes the activity's shared mBetGameInfo and redraws the header. An
 * award event moves the finished round into last_round and starts the next round in current_round.
 * A lock event only marks the current round as locking. A push with no data, no msg_body, or a
 * game other than activity.gameType changes nothing.
 */
package com.selreria.game.feature.game.bet.v

import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSEvent
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 游戏下注-处理下注相关的 WebSocket 推送（开奖、封盘），在主线程刷新界面
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetWSMessageListener(
    private val activity: BetsMainActivity,
) : MessageListener {

    private val gson = GsonHolder.gson

    override fun onMessage(message: String) {
        // Parsing runs on whatever thread calls onMessage. Only handleEvent is posted to the UI
        // thread, because it touches views and mBetGameInfo.
        val betWsModel = gson.fromJson(message, BetWSEvent::class.java)
        activity.runOnUiThread {
            handleEvent(betWsModel, activity)
        }
    }

    private fun handleEvent(model: BetWSEvent?, activity: BetsMainActivity) {
        val event = model?.action
        // A null model, data or msg_body ends handling before any state or view changes.
        val data = model?.data ?: return
        val game = data.msg_body ?: return
        if (activity.gameType != game.game) {
            // 推送非当前游戏消息 不刷新
            return
        }
        // 开奖/状态变更
        if (event == MessageActionEnum.GAME_DO_AWARD.value()) {
            // This guard skips an award push for a round that is already current. For example, if
            // current_round.number already equals next_round_game_number, nothing is updated.
            if (activity.mBetGameInfo?.current_round?.number != game.next_round_game_number) {
                // last_round gets the finished round's number and result fields before
                // current_round is overwritten with the next round.
                activity.mBetGameInfo?.last_round?.let {
                    it.number = game.game_number
                    it.cards_dic = game.cards_dic
                    it.tip = game.tip
                    it.cards_status = game.cards_status
                }
                activity.mBetGameInfo?.current_round?.let {
                    Toaster.show(activity.getString(R.string.game_the_number_of_phases_has_changed, game.next_round_game_number))
                    it.number = game.next_round_game_number
                    it.countdown = game.next_round_countdown
                    it.is_locking = false
                }
                activity.mBetGameInfo?.special_lock = game.special_lock
                // For LIU_HE_CAI, when isNewYear reports that the finished and next numbers cross
                // a year boundary, the whole game is reloaded through getGame instead of redrawing
                // the header from local data.
                if (GameTypeEnum.LIU_HE_CAI.value() == GameTypeEnum.getGameTypeValue(activity.gameType) && activity.isNewYear(game.game_number, game.next_round_game_number)) {
                    activity.mViewModel.getGame(activity.gameType)
                } else {
                    activity.showHeader(
                        activity.mBetGameInfo?.current_round,
                        activity.mBetGameInfo?.last_round
                    )
                }
            }
            // 封盘
        } else if (event == MessageActionEnum.GAME_LOCK_AWARD.value()) {
            // Locking only sets the flag; the round number and countdown are left as they are.
            activity.mBetGameInfo?.current_round?.is_locking = true
            activity.showHeader(
                activity.mBetGameInfo?.current_round,
                activity.mBetGameInfo?.last_round
            )
        }
    }
}
