/*
 * Shows a centered dialog that moves score between the user's main balance and a third-party game
 * platform, in the direction given by the "arg_trans_type" argument. initViews clears the shared
 * upper-score flag and fills in the currency text and icons. changeUI then sets up the buttons,
 * size and click handlers for that direction, and initViewModel attaches the observers. Clicks
 * call postThirdLowerScore or postThirdUpperScore on the activity-scoped ThirdGameViewModel. When
 * mLowerScore or mUpperScore becomes 1, the dialog shows a toast or launches the game, dismisses
 * itself, and resets the flag to 0.
 */
package com.selreria.thirdgame

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.Enter3rdTypeEnum
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
open class ScoreTransDialog : BaseCenterDialog() {
    /**
     * activityViewModels shares one instance with the host activity, so the score flags outlive
     * this dialog and can carry values set by an earlier one.
     */
    open val viewModel: ThirdGameViewModel by activityViewModels()

    override fun layoutId() = R.layout.third_game_dialog_score_trans

    /**
     * 305dp square is the SCORE_UP layout, and SCORE_UP sets the same size again in changeUI;
     * SCORE_DOWN shrinks the height to 205dp there.
     */
    override val portraitWidth = SmartUtil.dp2px(305f)
    override val portraitHeight = SmartUtil.dp2px(305f)
    override fun initViews() {
        // LiveData replays its latest value to a new observer, so a 1 left by an earlier dialog
        // would trigger game entry or dismissal at once; this reset must stay before
        // initViewModel.
        viewModel.mUpperScore.value = 0
        // If globalConfig or its currency is null, the text is set to null.
        requireView().findViewById<TextView>(R.id.tvTransRule).text =
            AppConfigHolder.globalConfig?.currency?.gameRatioTips()
        ImageLoader.loadCurrencyIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon))
        ImageLoader.loadCurrencyIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon1))
        // changeUI must run before initViewModel so the view is configured before any observer
        // callback writes into it.
        changeUI()
        initViewModel()
    }

    private fun changeUI() {
        // A null platformName turns both confirm actions into silent no-ops through the let calls
        // below.
        var platformName = arguments?.getString("arg_game_platform")
        var balance = arguments?.getString("arg_game_balance")

        var gameName = arguments?.getString("arg_game_name") ?: ""
        // If the argument is missing or is neither action, neither branch runs and the layout
        // keeps its XML defaults.
        var transType = arguments?.getSerializable("arg_trans_type") as? ScoreAction
        if (transType == ScoreAction.SCORE_DOWN) {
            requireView().findViewById<View>(R.id.vPartingLine3).isVisible = true
            requireView().findViewById<TextView>(R.id.btnGotoGame).isGone = true
            requireView().findViewById<TextView>(R.id.btnScoreTrans).isGone = true
            requireView().findViewById<TextView>(R.id.btnCancel).isVisible = true
            requireView().findViewById<TextView>(R.id.btnConfirm).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.layoutInput).isGone = true
            requireView().findViewById<TextView>(R.id.tvNotice).isVisible = true
            // The input area is hidden in this mode, so the window height is cut to 205dp.
            val lp = dialog?.window?.attributes
            lp?.width = SmartUtil.dp2px(305f)
            lp?.height = SmartUtil.dp2px(205f)
            dialog?.window?.attributes = lp

            requireView().findViewById<TextView>(R.id.btnCancel).clickWithTrigger {
                dissmissDialog()
            }
            requireView().findViewById<TextView>(R.id.btnConfirm).clickWithTrigger {
                // Always sends the whole platform balance from "arg_game_balance", or "0" if that
                // argument is absent; there is no amount input in this mode.
                platformName?.let { viewModel.postThirdLowerScore(it, balance ?: "0") }
            }
            requireView().findViewById<TextView>(R.id.tvNotice).text =
                getString(R.string.third_game_down_notice, gameName, MoneyFormat.format(balance))
        } else if (transType == ScoreAction.SCORE_UP) {
            requireView().findViewById<View>(R.id.vPartingLine3).isVisible = true
            // The key spelling must match the caller's exactly; initViewModel checks the same key
            // to choose its observer.
            if (arguments?.getBoolean("arg_is_game_up_socre", false) == true) {
                requireView().findViewById<TextView>(R.id.btnGotoGame).isVisible = true
                requireView().findViewById<TextView>(R.id.btnCancel).isGone = true
                requireView().findViewById<TextView>(R.id.btnGotoGame).clickWithTrigger {
                    // Sets the flag directly and sends no transfer request; the observer from
                    // initViewModel then calls enterWebGame.
                    viewModel.mUpperScore.value = 1
                }
            } else {
                requireView().findViewById<TextView>(R.id.btnGotoGame).isGone = true
                requireView().findViewById<TextView>(R.id.btnCancel).isVisible = true
                requireView().findViewById<TextView>(R.id.btnCancel).clickWithTrigger {
                    dissmissDialog()
                }
            }
            requireView().findViewById<TextView>(R.id.btnScoreTrans).isVisible = true
            requireView().findViewById<TextView>(R.id.btnConfirm).isGone = true
            requireView().findViewById<ConstraintLayout>(R.id.layoutInput).isVisible = true
            requireView().findViewById<TextView>(R.id.tvNotice).isGone = true
            val lp = dialog?.window?.attributes
            lp?.width = SmartUtil.dp2px(305f)
            lp?.height = SmartUtil.dp2px(305f)
            dialog?.window?.attributes = lp

            requireView().findViewById<TextView>(R.id.btnAll).clickWithTrigger {
                requireView().findViewById<ClearEditText>(R.id.etScoreInput).setText(
                    UserLiveData.getInstance().value?.formatBalanceTrans()
                )
            }
            requireView().findViewById<TextView>(R.id.btnScoreTrans).clickWithTrigger {
                // Commas are stripped so formatted text such as "1,234.50" parses as 1234.50; the
                // comma-free string is what gets posted.
                val value = requireView().findViewById<ClearEditText>(R.id.etScoreInput).text.toString().replace(",", "")
                val score = value.toDoubleOrZero()
                Log.d("ScoreTransDialogd", "scored=$score")
                // A missing user gives 0.0, which always fails the check below.
                val maxTrans = UserLiveData.getInstance().value?.balance ?: 0.0

                // With a balance of 100, the inputs "150", "0" and "abc" (parsed as 0) are
                // rejected, while "100" and "0.5" pass.
                if (!(maxTrans > 0 && score > 0.0 && score <= maxTrans)) {
                    Toaster.show(R.string.common_input_correct_amount)
                    return@clickWithTrigger
                }
                platformName?.let {
                    viewModel.postThirdUpperScore(
                        it,
                        value
                    )
                }
            }

            requireView().findViewById<TextView>(R.id.tvBalance).text = UserLiveData.getInstance().value?.formatBalanceTrans()
            // Prefills the input with the full transferable balance and focuses it.
            requireView().findViewById<ClearEditText>(R.id.etScoreInput).setText(UserLiveData.getInstance().value?.formatBalanceTrans())
            requireView().findViewById<ClearEditText>(R.id.etScoreInput).requestFocus()
            requireView().findViewById<TextView>(R.id.tvPfTitle).text = gameName
            requireView().findViewById<TextView>(R.id.tvPfScore).text = MoneyFormat.format(balance)
        }
    }

    /**
     * Returns without doing anything when the platform is null or the URL is blank. DIALOG and
     * DIALOG_FULL hand the launch to the grandparent fragment manager as a fragment result; every
     * other type opens the game directly.
     */
    private fun enterWebGame() {
        val mPlatformName = arguments?.getString("arg_game_platform")
        val thirdLaunchUrl = arguments?.getString("arg_game_url")
        val scaleDirection = arguments?.getString("arg_game_direction")
        val browserType = arguments?.getString("arg_third_game_browser_type")
        if (mPlatformName == null || thirdLaunchUrl.isNullOrBlank()) return
        val enterType = arguments?.getSerializable("arg_is_game_dialog") as? Enter3rdTypeEnum
        if (enterType == Enter3rdTypeEnum.DIALOG || enterType == Enter3rdTypeEnum.DIALOG_FULL) {
            arguments?.apply {
                // Writes the show type into this dialog's own arguments bundle, which is then sent
                // whole as the result payload.
                putInt("arg_third_game_show_type", enterType.value())
                parentFragment?.parentFragmentManager?.setFragmentResult(
                    "request_key_listener_live_game_open",
                    this
                )
            }
        } else {
            // The broadcast is sent before the game is opened.
            activity?.sendBroadcast(Intent("com.selreria.action.pip"))
            RouteNavigator.openWebGame(
                mPlatformName,
                thirdLaunchUrl,
                scaleDirection,
                browserType,
                activity
            )
        }
    }

    private fun initViewModel() {
        // Every user update overwrites the input field, replacing anything the user typed with the
        // full transferable balance.
        UserLiveData.getInstance().observe(this) {
            requireView().findViewById<TextView>(R.id.tvBalance).text = UserLiveData.getInstance().value?.formatBalance()
            requireView().findViewById<ClearEditText>(R.id.etScoreInput).setText(UserLiveData.getInstance().value?.formatBalanceTrans())
        }
        val transType = arguments?.getSerializable("arg_trans_type") as? ScoreAction
        when {
            transType == ScoreAction.SCORE_DOWN -> {
                viewModel.mLowerScore.observe(this) {
                    if (it == 1) {
                        Toaster.show(R.string.third_game_down_success)
                        // Dispatchers.Main posts the dismiss, so the reset on the next line runs
                        // first; re-observing the 0 it sets does nothing.
                        lifecycleScope.launch(Dispatchers.Main) {
                            dismiss()
                        }
                        // Reset so the activity-scoped flag does not replay 1 to the next dialog
                        // that observes it.
                        viewModel.mLowerScore.value = 0
                    }
                }
            }

            transType == ScoreAction.SCORE_UP -> {
                if (arguments?.getBoolean("arg_is_game_up_socre", false) == true) {
                    viewModel.mUpperScore.observe(this) {
                        if (it == 1) {
                            // Runs before the posted dismiss, while arguments are still readable.
                            enterWebGame()//进入游戏
                            lifecycleScope.launch(Dispatchers.Main) {
                                dismiss()
                            }
                            viewModel.mUpperScore.value = 0
                        }
                    }
                } else {
                    // The plain transfer path toasts success instead of launching the game.
                    viewModel.mUpperScore.observe(this) {
                        if (it == 1) {
                            Toaster.show(R.string.third_game_up_success)
                            lifecycleScope.launch(Dispatchers.Main) {
                                dismiss()
                            }
                            viewModel.mUpperScore.value = 0
                        }
                    }
                }
            }
        }
    }
}
