/*
 * Parses each WebSocket message into a BetWSEvent and handles it on the UI thread against the
 * fragment's round state, ignoring events for any other gameType. An award event for a new round
 * updates the round number, cancels the delayed state refresh, shows the in-lottery state and then
 * reports the award. A lock event marks the round locked and redraws the header.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.widget.TextView
import com.selreria.common.data.entitys.ws.BaseWSData
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.enums.CardsStatusEnum

/**
 * WebSocket 消息监听器
 */
class BetEventListener(private val fragment: TouBaoLiveBetsFragment) : MessageListener {
    
    private val gson = GsonHolder.gson
    
    companion object {
        private fun handleGameEvent(event: BetWSEvent, fragment: TouBaoLiveBetsFragment) {
            val action = event.action
            // Events missing data or a message body are dropped without effect.
            val data: BaseWSData<BetWSNoticeData> = event.data ?: return
            val msgBody: BetWSNoticeData = data.msg_body ?: return
            if (fragment.gameType != msgBody.game) return
            
            // 开奖
            if (action == MessageActionEnum.GAME_DO_AWARD.value() &&
                fragment.mBetGameInfo?.current_round?.number != msgBody.next_round_game_number) {
                // Awards whose next round number already matches the current one are skipped, so a
                // repeated award message is handled once.
                fragment.mBetGameInfo?.current_round?.number = msgBody.next_round_game_number
                fragment.mViewModel.cancelDelayUpdateGameState()
                fragment.view?.findViewById<TextView>(R.id.tvState)?.let {
                    it.text = fragment.getString(R.string.game_in_the_lottery)
                }
                fragment.view?.findViewById<TextView>(R.id.tvState)?.setTextColor(
                    ResUtils.color(R.color.theme_textColorHighlight)
                )
                val lastResult = msgBody.cards_dic?.lastResult(fragment.gameType)
                // A cancelled draw reports 0 to onDoAward at once, without animating.
                if (msgBody.cards_status == CardsStatusEnum.CANCEL_DRAW.value) {
                    // 取消开奖
                    fragment.onDoAward(msgBody, 0L)
                    return
                }
                // 有开奖结果时播放开奖动画
                if (!lastResult.isNullOrEmpty()) {
                    // The value the animation hands back is passed on to onDoAward; an empty or
                    // missing result reports nothing for this award.
                    fragment.lotteryAnim(lastResult.toList()) {
                        fragment.onDoAward(msgBody, it)
                    }
                }
                return
            }
            
            // 停止投注
            if (action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
                fragment.mBetGameInfo?.current_round?.is_locking = true
                fragment.showHeader(fragment.mBetGameInfo?.current_round, fragment.mBetGameInfo?.last_round)
            }
        }
    }
    
    override fun onMessage(msg: String) {
        val event = gson.fromJson(msg, BetWSEvent::class.java)
        // Parsing runs on the calling thread; if the fragment has no activity, the event is
        // dropped.
        fragment.activity?.runOnUiThread { handleGameEvent(event, fragment) }
    }
}
