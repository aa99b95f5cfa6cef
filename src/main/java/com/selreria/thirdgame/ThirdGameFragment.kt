/*
 * Logs the user into a third-party game, then either opens a manual score-transfer dialog or
 * launches the game as a web page. The host dialog calls getAccount, which checks the menu item,
 * stores the platform, picks an Enter3rdTypeEnum mode and asks the view model to log in. The
 * mGameInfos result refreshes the user's balance, then branches on manual_upper_score. The
 * arguments bundle is shared state: it is written in steps and handed on to the score dialog and
 * the fragment result. A pagerFinish signal, the score dialog's dismissal and an automatic launch
 * all end in tryDismissDialog.
 */
package com.selreria.thirdgame

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.enums.Enter3rdTypeEnum
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.livedata.UserLiveData

/**
 * 三方游戏入口
 */
class ThirdGameFragment(val isLiveRoom: Boolean = false) :
    BaseVMFragment<ThirdGameViewModel>() {
    companion object {
        private const val ARG_IS_LIVE_ROOM = "arg_is_live_room"
        private const val ARG_EXTRA_GAME = "arg_game_menu"

        /**
         * The no-argument constructor leaves the isLiveRoom property false, so the live-room flag
         * really travels in the arguments, and getAccount checks both.
         */
        fun newInstance(isLiveRoom: Boolean, gameMenuItemBean: GameMenuItemBean) =
            ThirdGameFragment().apply {
                arguments = bundleOf(
                    ARG_IS_LIVE_ROOM to isLiveRoom
                ).apply {
                    putParcelable(ARG_EXTRA_GAME, gameMenuItemBean)
                }
            }
    }

    /**
     * 游戏弹窗类型
     */
    private var mIsShowDialog = Enter3rdTypeEnum.ACTIVITY

    override fun getLayoutId(): Int = R.layout.third_game_frag_main

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }


    override fun initViewModel(vm: ThirdGameViewModel) {

        // A false value is ignored; only true closes the host dialog.
        vm.pagerFinish.observe(viewLifecycleOwner) { if (it) tryDismissDialog() }

        vm.mGameInfos.observe(viewLifecycleOwner) { response ->
            UserLiveData.getInstance().value?.let { user ->
                user.balance = response.cp_balance?.toDoubleOrZero() ?: 0.0
                // Assigning the same user object again notifies observers of the new balance; a
                // missing cp_balance sets it to 0.0.
                UserLiveData.getInstance().value = user
            }
            // Only the exact string "1" chooses the manual transfer path; any other value,
            // including null, launches the game automatically.
            if (response.manual_upper_score == "1") {
                // 手动转入游戏
                arguments?.putString("arg_game_url", response.url)
                arguments?.putString("arg_game_name", response.name)
                arguments?.putString("arg_game_balance", response.balance)
                arguments?.putString("arg_game_direction", response.direction)
                arguments?.putString("arg_third_game_browser_type", response.browser_type)
                arguments?.putBoolean("arg_is_game_up_socre", true)
                arguments?.putSerializable("arg_is_game_dialog",mIsShowDialog)
                arguments?.putSerializable("arg_trans_type", ScoreAction.SCORE_UP)
                // The score dialog reads all the keys just written, plus the caller's keys such as
                // the platform and live id.
                ScoreTransToGameDialog().apply {
                    arguments = this@ThirdGameFragment.arguments
                    show(this@ThirdGameFragment.childFragmentManager, "")
                }
                // Posts the arguments under the live-room close key so the live-room game dialog
                // is told to close.
                exitDialogGame()
            } else {
                // 自动进入游戏
                RouteNavigator.openWebGame(
                    platform = arguments?.getString("arg_game_platform"),
                    url = response.url,
                    direction = response.direction,
                    browserType = response.browser_type,
                    activity = activity
                )
                tryDismissDialog()
            }
        }
    }

    private fun exitDialogGame(){
        arguments?.let {
            // 通知关闭直播间游戏弹窗
            setFragmentResult("request_key_listener_live_game_close", it)
        }
    }

    private fun tryDismissDialog() {
        // The dialog is dismissed only when the parent is the host dialog and is not already being
        // removed, so it is never dismissed twice; under any other parent this does nothing.
        val parent = parentFragment
        if (parent is ThirdGameDialogFragment &&
            parent.isRemoving.not()
        ) {
            parent.dismissAllowingStateLoss()
        }
    }

    fun getAccount() {
        // Only these platforms may enter through a dialog; every other platform opens as an
        // activity.
        val listPlatform = arrayOf("lc", "v8", "mpoker", "bshdz", "ppqp","oneshop")
        val gameMenu = arguments?.getParcelable<GameMenuItemBean?>(ARG_EXTRA_GAME)
        val platform = gameMenu?.platform
        val gameTarget = gameMenu?.jump_target
        // Without an item, platform and jump target, no login request is sent and the host simply
        // closes.
        if (gameMenu == null || platform.isNullOrBlank() || gameTarget.isNullOrBlank()) {
            tryDismissDialog()
            return
        }
        arguments?.putString("arg_game_platform", platform)

        // 如果是直播间 需要弹窗进入游戏 否则 navigator自动页面打开游戏
        mIsShowDialog = when {
            // For example, "oneshop" in a live room for a non-special user gives DIALOG_FULL; "v8"
            // gives DIALOG there, but ACTIVITY outside a live room.
            listPlatform.contains(platform) &&
            (isLiveRoom || arguments?.getBoolean(ARG_IS_LIVE_ROOM) == true) &&
            !AppConfigHolder.isSpecialUser() -> {
                // 当类型是oneShop时弹窗全屏，否则普通弹窗
                if (platform == "oneshop") Enter3rdTypeEnum.DIALOG_FULL else Enter3rdTypeEnum.DIALOG
            }
            else -> Enter3rdTypeEnum.ACTIVITY
        }

        // An absent live id is sent as an empty value rather than null.
        val liveId = arguments?.getString("arg_game_live_id").orEmpty()
        mViewModel.postThirdLogin(platform, gameTarget, liveId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ScoreTransToGameDialog is shown on the child fragment manager, so its dismissal result
        // arrives here and then closes the host dialog.
        childFragmentManager.setFragmentResultListener(
            "request_key_score_trans_to_game_dialog_on_dismiss",
            this
        ) { requestKey, _ ->
            when (requestKey) {
                "request_key_score_trans_to_game_dialog_on_dismiss" -> {
                    tryDismissDialog()
                }
            }
        }
    }

    override fun viewModel() = ThirdGameViewModel::class.java
}
