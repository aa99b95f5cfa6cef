/*
 * Parses each socket message into a BetWSEvent and handles it on the fragment's UI thread,
 * skipping it when the fragment has no activity. Events with no data or body, or for another game
 * type, are ignored. An award event advances the stored round number once and sets the state label
 * to the drawing text. It then either reports a cancelled draw with 0, or runs the draw animation
 * and reports the animation's result. A lock event marks the current round locked and redraws the
 * header.
 */
package com.selreria.game.reconsitution.boardgame.v

import com.google.gson.Gson
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.common.utils.ResUtils
import android.widget.TextView

/**
 * 处理下注相关的 WebSocket 事件
 */
class BetWsEventHandler(private val fragment: SeDieLiveBetsFragment) : MessageListener {

    private val gson: Gson = GsonHolder.gson

    override fun onMessage(msg: String) {
        val event = gson.fromJson(msg, BetWSEvent::class.java)

        fragment.activity?.runOnUiThread {
            handleBetEvent(event, fragment)
        }
    }


    companion object {
        private fun handleBetEvent(event: BetWSEvent?, fragment: SeDieLiveBetsFragment) {
            val action = event?.action
            val data = event?.data ?: return
            val body = data.msg_body ?: return
            if (fragment.gameType != body.game) return

            when {
                action == MessageActionEnum.GAME_DO_AWARD.value() -> {
                    val gameNumber = fragment.mBetGameInfo?.current_round?.number
                    // A repeated award for a round that has already advanced stops here, so the
                    // animation and award run once per next round number.
                    if (gameNumber == body.next_round_game_number) {
                        return
                    }

                    fragment.mBetGameInfo?.current_round?.number = body.next_round_game_number

                    fragment.mViewModel.cancelDelayUpdateGameState()
                    fragment.view?.findViewById<TextView>(R.id.tvState)?.text =
                        fragment.getString(R.string.game_in_the_lottery)
                    fragment.view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_textColorHighlight))

                    val gameResultMap = body.cards_dic
                    val status = body.cards_status
                    val lastResult = gameResultMap?.lastResult(fragment.gameType)

                    // A cancelled draw reports 0 without animating; any other status with a null
                    // or empty last result does nothing beyond the label change.
                    if (status != null && status == CardsStatusEnum.CANCEL_DRAW.value) {
                        fragment.onDoAward(body, 0)
                        return
                    } else if (!lastResult.isNullOrEmpty()) {
                        fragment.lotteryAnim(lastResult.toList()) {
                            fragment.onDoAward(body, it)
                        }
                    }
                }

                action == MessageActionEnum.GAME_LOCK_AWARD.value() -> {
                    fragment.mBetGameInfo?.current_round?.is_locking = true
                    fragment.showHeader(fragment.mBetGameInfo?.current_round, fragment.mBetGameInfo?.last_round)
                }
            }
        }
    }
}
