/*
 * A popup menu dialog that offers three actions for one game type: open the lottery betting
 * records, open the award history, or ask the shared view model for the play explanation. The game
 * type travels through the fragment arguments set in newInstance and is read back in
 * onViewCreated. Each action dismisses the dialog right after firing. onStart sets the window's
 * animation, size and position.
 */
package com.selreria.game.feature.game.bet.v

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.game.R
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.navigation.GameNavigator
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.game_dialog_bets_menu.*

class BetsMenuDialogFragment : BaseDialogFragment() {
    
    companion object {

        private const val ARG_GAME_TYPE = "arg_game_type"

        /**
         * Use this factory rather than the constructor, or arguments stay null and the game type
         * is read as empty.
         */
        fun newInstance(gameType: String) = BetsMenuDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_GAME_TYPE, gameType)
            }
        }

    }

    // Scoped to the host activity, so whatever getExplain produces is seen by observers that
    // outlive this dialog.
    private val mViewModel by activityViewModels<GameBetsMainViewModel>()
    private var gameType = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.game_dialog_bets_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gameType = arguments?.getString(ARG_GAME_TYPE).orEmpty()
        tvBetsRecord.clickWithTrigger {
            // This action ignores gameType and always opens the lottery record type.
            RouteNavigator.openBettingRecord(BettingRecordTypeEnum.LOTTERY.value())
            dismiss()
        }
        tvAwardHistory.clickWithTrigger {
            GameNavigator.openAwardHistory(gameType = gameType)
            dismiss()
        }
        tvPlayRule.clickWithTrigger {
            // This only triggers the request, since the dialog is gone before any result arrives.
            mViewModel.getExplain(gameType)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
        dialog?.window?.let {
            it.setWindowAnimations(R.style.Theme_Base_RightIn)
            // Wrap-content dialog anchored to the top end, slightly offset from the top
            it.attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // The 40dp offset is converted to pixels, and horizontalMargin is a fraction of
                // screen width, so on a 1080px-wide screen it is 54px.
                y = SmartUtil.dp2px(40f)
                horizontalMargin = 0.05f
                gravity = Gravity.TOP or Gravity.END
            }
                .let { a ->
                    it.attributes = a
                }
        }
    }

}
