/*
 * Dialog that inflates a container layout and, only on first creation, adds a board-game child
 * fragment into flContent. The child is built from the game type and live uid arguments plus two
 * live-data holders. Those holders must be set through create or observeLiveRoomData before
 * onViewCreated, because they are read only when the child is built. The dialog dismisses itself
 * when the child posts a result under the game-close request key.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.game.R
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.feature.game.bet.v.BaseLiveBetDialogFragment

/**
 * 棋牌游戏对话框，在 flContent 中承载 BaseBoardGameFragment
 */
class BaseBoardGameDialogFragment : BaseLiveBetDialogFragment() {
    //region Members -------------------------------------------------------------------------------
    private var mLiveRoomRelation: MutableLiveData<Relation>? = null
    private var mBetInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>? = null
    //endregion

    //region Basic super callbacks and methods -----------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Allows the dialog to be cancelled, for example by back press.
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.game_dialog_fragment_base_board_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        var gameType: String? = null;
        var liveUid: String? = null
        if (arguments != null) {
            gameType = arguments.getString("arg_game_type")
            liveUid =arguments.getString("live_uid")
        }
        // This is skipped on restore because the fragment manager re-attaches the child it saved,
        // and adding it again would stack a second copy; a null result from createFragment adds
        // nothing.
        if (savedInstanceState == null) BaseBoardGameFragment.createFragment(
            gameType, liveUid,
            mLiveRoomRelation, mBetInRoomData
        )?.let {
            childFragmentManager.beginTransaction().add(
                R.id.flContent,
                it
            ).commit()
        }
        // This is registered with the dialog as lifecycle owner, so it is dropped when the dialog
        // is destroyed; the when only matches the key it was registered for.
        childFragmentManager.setFragmentResultListener("request_key_listener_live_game_close", this) { requestKey, _ ->
            when(requestKey) {
                "request_key_listener_live_game_close" ->{
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    //endregion

    companion object {
        fun create(liveRoomData: MutableLiveData<Relation>?, betInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?): DialogFragment {
            return BaseBoardGameDialogFragment().apply {
                // The holders are stored before the instance is shown, which is the order
                // onViewCreated relies on.
                observeLiveRoomData(liveRoomData, betInRoomData)
            }
        }
    }

    /**
     * 用于观察房间数据
     */
    fun observeLiveRoomData(
        liveRoomRelation: MutableLiveData<Relation>?,
        betInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?
    ) {
        mLiveRoomRelation = liveRoomRelation
        mBetInRoomData = betInRoomData
    }

}
