/*
 * Shows a dialog fragment as a bottom sheet in portrait and as a full-height panel at the end side
 * in landscape, chosen by the hosting activity's requested orientation at each onStart. onCreate
 * sets cancelability from canCancel and computes landscapeWidth with percentWidth(0.5f). onStart
 * then sets the window's gravity, size and animation, calls startLandscape only in the landscape
 * branch, and calls startBoth after either branch.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.theme.R
import com.selreria.theme.ui.OrientationHelper

open class BaseSideSheetDialogFragment : BaseDialogFragment(), LifecycleObserver {

    /**
     * 是否能取消的值。是控制Dialog外部是否能取消，是否后退键能取消的总取消方式！
     */
    protected open val canCancel: Boolean = true

    /**
     * 当界面是竖屏时，它的宽度
     */
    protected open val portraitWidth = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * 当界面是竖屏时，它的高度
     */
    protected open val portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * onCreate overwrites this, so a subclass must assign its own width after super.onCreate.
     */
    protected var landscapeWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = canCancel

        // 横屏默认占屏幕一半
        landscapeWidth = percentWidth(0.5f)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            OrientationHelper.runByOrientation(activity?.requestedOrientation, {
                // 当界面是 竖屏 时，显示在底部
                with(window) {
                    setGravity(Gravity.BOTTOM)
                    setLayout(portraitWidth, portraitHeight)
                    setWindowAnimations(R.style.Theme_Base_BottomIn)
                }
            }, {
                // 当界面是 横屏 时，显示在右侧
                with(window) {
                    setGravity(Gravity.END)
                    setLayout(landscapeWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                    setWindowAnimations(R.style.Theme_Base_RightIn)
                }
                startLandscape()
            })
        }
        // Runs even when there is no window, and after startLandscape in landscape.
        startBoth()
    }

    protected open fun startLandscape() {}

    protected open fun startBoth() {}

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fires only once this fragment observes some lifecycle; with no dialog it does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        dialog?.dismiss()
    }
}
