/*
 * Shows the third-party game entry fragment inside a dialog that cannot be cancelled by the user
 * and has no dimmed background. newInstance packs the live-room flag and the game menu item into
 * the arguments. onViewCreated reads them back and dismisses at once when the item is missing.
 * Otherwise it adds a ThirdGameFragment into flHolder, passes the whole argument bundle on, and
 * starts that child's login once the child is resumed. The child closes this dialog through its
 * own dismiss path, so the dialog never closes itself after setup.
 */
package com.selreria.thirdgame

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.coroutineScope
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.utils.LogUtils
import com.selreria.theme.ui.dialog.BaseDialogFragment

/**
 *  描述： 三方游戏弹窗容器
 */
class ThirdGameDialogFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_IS_LIVE_ROOM = "arg_is_live_room"
        private const val ARG_EXTRA_GAME = "arg_game_menu"

        fun newInstance(isLiveRoom: Boolean, gameMenuItemBean: GameMenuItemBean) =
            ThirdGameDialogFragment().apply {
                arguments = bundleOf(
                    ARG_IS_LIVE_ROOM to isLiveRoom
                ).apply {
                    putParcelable(ARG_EXTRA_GAME, gameMenuItemBean)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.third_game_holder_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing flag, or missing arguments, counts as not being in a live room.
        val isLiveRoom = arguments?.getBoolean(ARG_IS_LIVE_ROOM) ?: false
        val gameMenu = arguments?.getParcelable<GameMenuItemBean?>(ARG_EXTRA_GAME)
        if (gameMenu == null) {
            dismissAllowingStateLoss()
        } else {
            // putAll copies every key the caller added beyond the two set here, so the child can
            // read those extra values later.
            ThirdGameFragment.newInstance(isLiveRoom, gameMenu).also {
                // The caller's other values (the live id) go on to the entry too.
                it.requireArguments().putAll(requireArguments())

                childFragmentManager.beginTransaction()
                    .add(R.id.flHolder, it)
                    .commitAllowingStateLoss()

                // The login is deferred until the child reaches the resumed state, because the
                // transaction committed just above runs asynchronously and the child is not yet
                // attached at this point.
                it.lifecycle.coroutineScope.launchWhenResumed {
                    it.getAccount()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // With this set, back presses and outside taps no longer close the dialog, so only code
        // dismisses it.
        isCancelable = false
        dialog?.window?.apply {
            // 取消灰色蒙版
            setDimAmount(0.0f)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.i("${this::class.java.simpleName} -> onDismiss")
    }
}
