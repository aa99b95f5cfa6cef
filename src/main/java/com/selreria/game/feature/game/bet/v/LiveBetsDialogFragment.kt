/*
 * Chooses and configures the betting dialog for a game in a live room, and in the default case
 * hosts a LiveBetsFragment as a child. create sends natively supported games to a lottery dialog,
 * a board-game dialog or this class, based on their GameTypeEnum value. It sends every other game
 * to LotteryLiveBetsDialogFragment, and every choice gets the game type and live uid in its
 * arguments. onViewCreated reads those arguments back, adds the child on first creation, and
 * dismisses the dialog when the child posts the close result.
 */
package com.selreria.game.feature.game.bet.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData

import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.game.R
import com.selreria.game.bean.enums.NativeCodeSupportGameTypeEnum
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.reconsitution.boardgame.v.BaseBoardGameDialogFragment
import com.selreria.game.reconsitution.v.LotteryLiveBetsDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LiveBetsDialogFragment : BaseLiveBetDialogFragment() {

    companion object {

        /**
         * 创建投注Fragment
         *
         * @param game 游戏类型
         * @param liveUid 直播uid
         * @param room 房间信息
         * @param followedBetsMutableLiveData 用于接收当前主播跟投用户信息
         * */
        fun create(
            game: String,
            liveUid: String,
            room: MutableLiveData<Relation>?,
            followedBetsMutableLiveData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?,
        ): DialogFragment {
            // Games outside the native set go to the lottery dialog with the room, whatever their
            // type.
            val fragment = if (NativeCodeSupportGameTypeEnum.isNativeCodeSupport(game)) {
                when (GameTypeEnum.getGameTypeValue(game)) {
                    // The four YD_HONG_LV variants share one lottery dialog, which is created
                    // without the room.
                    GameTypeEnum.YD_HONG_LV_SAPRE.value(),
                    GameTypeEnum.YD_HONG_LV_PARITY.value(),
                    GameTypeEnum.YD_HONG_LV_EMERD.value(),
                    GameTypeEnum.YD_HONG_LV_BCONE.value(),
                    -> {
                        LotteryLiveBetsDialogFragment.create()
                    }

                    // SE_DIE, TOUBAO and BAI_JIA_LE all build the board-game dialog with the room
                    // and the follow-bet data.
                    GameTypeEnum.SE_DIE.value(),
                    GameTypeEnum.TOUBAO.value(),
                    -> BaseBoardGameDialogFragment.create(
                        room,
                        followedBetsMutableLiveData
                    )

                    GameTypeEnum.BAI_JIA_LE.value(),
                    -> BaseBoardGameDialogFragment.create(
                        room,
                        followedBetsMutableLiveData
                    )

                    else -> {
                        // Native games that match no case here use this class.
                        LiveBetsDialogFragment()
                    }
                }
            } else {
                LotteryLiveBetsDialogFragment.create(room)
            }

            // Assigning a new Bundle replaces any arguments that the chosen create call set, and
            // these keys must match the ones read in onViewCreated.
            val args = Bundle()
            args.putString("arg_game_type", game)
            args.putString("live_uid", liveUid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gameType = arguments?.getString("arg_game_type")
        val liveUid = arguments?.getString("live_uid")
        // When arguments are missing, the game type falls back to an empty string and the live uid
        // to "0".
        val fragment = LiveBetsFragment.newInstance(gameType ?: "", liveUid ?: "0")
        // On restore the child fragment manager recreates the child itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.flContent, fragment).commit()
        }
        childFragmentManager.setFragmentResultListener(
            "request_key_listener_live_game_close",
            this
        ) { key, _ ->
            when (key) {
                "request_key_listener_live_game_close" -> {
                    // Allows dismissal even after state has been saved, where a plain dismiss
                    // would throw.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This layout must contain flContent, the container that the child fragment is added to.
        return inflater.inflate(R.layout.game_dialog_fragment_base_board_game, container, false)
    }
}
