/*
 * Callback that receives bet game info and, when a current round is present, shows a bet
 * confirmation dialog for the stored follow order inside the live room fragment.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.GameFollowOrder
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GameInfoCallback(
    private val order: GameFollowOrder,
    private val fragment: BaseLiveRoomInfoFragment
) : (BetGameInfo?) -> Unit {
    fun showBetConfirm(info: BetGameInfo?) {
        // A null info or a missing current_round makes the call do nothing, so no dialog appears.
        info?.current_round?.let {
            BetConfirmDialogFragment.createFragment(
                order,
                BetRound(
                    it.game,
                    it.number,
                    it.is_locking,
                    it.countdown
                ),
                liveUid = fragment.mViewModel.mLiveEnterBaseInfo?.live?.id ?: "0"
            ).show(fragment.childFragmentManager, "")
        }
    }

    override fun invoke(info: BetGameInfo?) {
        showBetConfirm(info)
    }
}
