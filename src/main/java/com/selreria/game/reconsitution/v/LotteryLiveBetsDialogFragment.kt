/*
 * A live-room betting dialog that embeds one child fragment in flContent. It reads the game type
 * and live uid from its arguments. Types that NativeCodeSupportGameTypeEnum does not mark as
 * native load the web betting fragment, and the others load the native YDHongLv live fragment. A
 * child fragment result keyed "request_key_listener_live_game_close" closes the dialog. The
 * optional callback runs after every dismissal, whatever caused it.
 */
package com.selreria.game.reconsitution.v

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.selreria.common.data.entitys.live.Relation
import com.selreria.game.R
import com.selreria.game.bean.enums.NativeCodeSupportGameTypeEnum
import com.selreria.game.feature.game.bet.v.BaseLiveBetDialogFragment

open class LotteryLiveBetsDialogFragment : BaseLiveBetDialogFragment() {

    /**
     * This is invoked in onDismiss, after the superclass has handled the dismissal.
     */
    private var mDialogCallback: (() -> Unit)? = null




    private var mLiveRoomRelation : MutableLiveData<Relation>? = null
    private var mGameType: String = ""
    /**
     * When the arguments carry no "live_uid", this stays at "0".
     */
    private var mLiveUid: String = "0"

    companion object{
        /**
         * The relation and callback are stored as fields, not in the arguments. The game type and
         * uid are only read from arguments, which this method does not set.
         */
        fun create(liveRoomRelation : MutableLiveData<Relation>? = null,callback: (() -> Unit)? = null): DialogFragment {
            val dialogFragment = LotteryLiveBetsDialogFragment()
            dialogFragment.mLiveRoomRelation = liveRoomRelation
            dialogFragment.setDialogCallback(callback)
            return dialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.game_dialog_lottery_live_bets, container, false)

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDialogCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mGameType = arguments?.getString("arg_game_type") ?:""
        mLiveUid = arguments?.getString("live_uid") ?: "0"

        // Only the web fragment receives mLiveRoomRelation.
        val fragment = if (!NativeCodeSupportGameTypeEnum.isNativeCodeSupport(mGameType)){
            // 直播H5投注
            CPWebGameFragment.newInstance(mGameType,mLiveUid,mLiveRoomRelation)
        }else{
            YDHongLvLiveFragment.newInstance(mGameType,mLiveUid)
        }

        // On recreation the child manager restores the existing child, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.flContent,fragment).commit()
        }

        childFragmentManager.setFragmentResultListener("request_key_listener_live_game_close",this) { requestKey, _ ->
            when(requestKey){
                "request_key_listener_live_game_close" -> {
                    // State loss is allowed so the close still works if the result arrives after
                    // the state has been saved.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    fun setDialogCallback(callback: (() -> Unit)? = null) {
        mDialogCallback = callback
    }
}
