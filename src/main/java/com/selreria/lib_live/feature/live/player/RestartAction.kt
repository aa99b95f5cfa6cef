/*
 * Dialog callback that dismisses the dialog, then passes the fragment's activity, which may be
 * null, to ActivityCloser.closeAll.
 */
package com.selreria.lib_live.feature.live.player

import androidx.fragment.app.DialogFragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.LogUtils

/**
 * 弹窗按钮回调：关闭弹窗并交由 RouteNavigator 处理当前 Activity，出错时记录日志。
 */
private class RestartAction(
    private val fragment: PlayerFragment,
) : (DialogFragment) -> Unit {
    override fun invoke(dialog: DialogFragment) {
        // Any exception from dismissing or closing is caught and logged, so it never leaves the
        // button click.
        try {
            dialog.dismiss()
            com.selreria.common.analytics.ActivityCloser.closeAll(fragment.activity)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
