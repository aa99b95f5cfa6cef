/*
 * Parses raw socket messages from JSON into BetWSEvent and applies award and lock updates to the
 * bet fragment's round state on the UI thread. Parsing runs on the calling thread, and then
 * handleWsEvent changes the current and last rounds in fragment.mBetGameInfo and calls showHeader
 * to redraw. Messages for another game or without a body are ignored, as is every action other
 * than award and lock.
 */
package com.selreria.game.feature.game.bet.v

import com.google.gson.Gson
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSEvent
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class WsMessageListener(private val fragment: LiveBetsFragment) : MessageListener {

    private val gson: Gson = GsonHolder.gson

    override fun onMessage(msg: String) {
        // A malformed string makes fromJson throw here, before anything is posted.
        val event = gson.fromJson<BetWSEvent>(msg, BetWSEvent::class.java)
        // If the fragment has no activity, the event is dropped without notice.
        fragment.activity?.runOnUiThread {
            handleWsEvent(event, fragment)
        }
    }

    companion object {
        private fun handleWsEvent(event: BetWSEvent?, fragment: LiveBetsFragment) {
            val action = event?.action
            val msgBody = event?.data?.msg_body ?: return
            if (fragment.gameType != msgBody.game) return
            if (action == MessageActionEnum.GAME_DO_AWARD.value()) {
                val current = fragment.mBetGameInfo?.current_round?.number
                // If the current round already has the announced next number, the award is treated
                // as already applied and nothing changes or toasts.
                if (current == msgBody.next_round_game_number) return
                fragment.mBetGameInfo?.last_round?.run {
                    number = msgBody.game_number
                    tip = msgBody.tip
                    cards_dic = msgBody.cards_dic
                    cards_status = msgBody.cards_status
                }
                // The toast shows the new number before this round is overwritten, and then the
                // countdown restarts and the lock is cleared.
                fragment.mBetGameInfo?.current_round?.run {
                    Toaster.show(
                        fragment.getString(
                            R.string.game_the_number_of_phases_has_changed,
                            msgBody.next_round_game_number
                        )
                    )
                    number = msgBody.next_round_game_number
                    countdown = msgBody.next_round_countdown
                    is_locking = false
                }
                fragment.mBetGameInfo?.run {
                    special_lock = msgBody.special_lock
                }
                // For LIU_HE_CAI only, when isNewYear reports a year change between the two
                // numbers, the game is reloaded through switchGame and the header redraw is
                // skipped.
                if (GameTypeEnum.LIU_HE_CAI.value() == GameTypeEnum.getGameTypeValue(fragment.gameType)) {
                    if (fragment.isNewYear(
                            msgBody.game_number,
                            msgBody.next_round_game_number
                        )
                    ) {
                        fragment.switchGame(fragment.gameType)
                        return
                    }
                }
                fragment.showHeader(
                    fragment.mBetGameInfo?.current_round,
                    fragment.mBetGameInfo?.last_round
                )
            } else if (action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
                // A lock only flags the current round, and the round numbers stay as they are
                // until the award message arrives.
                fragment.mBetGameInfo?.current_round?.is_locking = true
                fragment.showHeader(
                    fragment.mBetGameInfo?.current_round,
                    fragment.mBetGameInfo?.last_round
                )
            }
        }
    }
}
