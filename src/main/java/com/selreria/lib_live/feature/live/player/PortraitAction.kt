/*
 * Callback that asks the fragment's host activity for portrait orientation, and does nothing when
 * the fragment has no activity.
 */
package com.selreria.lib_live.feature.live.player

import android.content.pm.ActivityInfo

/**
 * 弹窗按钮回调：切换为竖屏。
 */
private class PortraitAction(
    private val fragment: PlayerFragment,
) : () -> Unit {
    /** 切换为竖屏 */
    private fun setPortrait() {
        fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun invoke() = setPortrait()
}
