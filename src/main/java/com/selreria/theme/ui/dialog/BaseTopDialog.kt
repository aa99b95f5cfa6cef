/*
 * Shows a subclass-supplied layout as a dialog pinned to the top of the screen, 330dp wide, with a
 * top-in window animation. onCreate applies canCancel to isCancelable, onCreateView inflates
 * layoutId(), and onStart sizes and positions the window before calling the startBoth hook, so
 * subclass code in that hook runs after the window layout is set.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.theme.R
import com.scwang.smart.refresh.layout.util.SmartUtil

abstract class BaseTopDialog : BaseDialogFragment(), LifecycleObserver {

    protected open val canCancel = true

    protected open val portraitWidth = ViewGroup.LayoutParams.MATCH_PARENT
    protected open val portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    @LayoutRes
    protected abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = canCancel
    }

    /**
     * Runs only if this object is registered as an observer of some lifecycle; on that lifecycle's
     * ON_DESTROY it dismisses the dialog, if one exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        dialog?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId(), container)
    }

    override fun onStart() {
        super.onStart()

        // Converts 330dp to pixels for the screen density, so the width is fixed, while subclasses
        // control the height through portraitHeight.
        val dialogWindowWidth = SmartUtil.dp2px(330.0f)
        val window = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setLayout(dialogWindowWidth, portraitHeight)
        window?.setWindowAnimations(R.style.Theme_Base_TopIn)
        startBoth()
    }

    protected open fun startLandscape() = Unit
    protected open fun startBoth() = Unit
}
