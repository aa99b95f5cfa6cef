/*
 * Dismisses the dialog passed in, then finishes the fragment's host activity if the fragment still
 * has one.
 */
package com.selreria.lib_live.feature.live.player

import androidx.fragment.app.DialogFragment

/**
 * 弹窗按钮回调：关闭弹窗并结束 Activity。
 */
private class ExitAction(
    private val fragment: PlayerFragment,
) : (DialogFragment) -> Unit {
    override fun invoke(dialog: DialogFragment) {
        dialog.dismiss()
        fragment.activity?.finish() ?: return
    }
}
