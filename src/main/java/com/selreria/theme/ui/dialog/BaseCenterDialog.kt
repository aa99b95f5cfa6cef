/*
 * Base for centred dialogs: it sizes the window to portraitWidth and portraitHeight, then calls
 * initViews, and inflates the view from layoutId. Cancel settings come from canCancel and are
 * applied after the base class's non-cancelable default. delayConfirm runs a per-second button
 * countdown in the lifecycle scope.
 */
package com.selreria.theme.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference

/**
 * 封装指定按钮的倒计时
 */
abstract class BaseCenterDialog :
    BaseDialogFragment(),
    LifecycleObserver {

    private var mContext: Context? = null

    /**
     * Subclasses override this to choose cancelability; onCreate copies it to isCancelable and to
     * cancel-on-touch-outside.
     */
    protected open val canCancel: Boolean = true

    /**
     * 对话框的宽度
     */
    protected open val portraitWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 对话框的高度
     */
    protected open val portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(dialog?.window?.attributes) {
            this?.width = portraitWidth
            this?.height = portraitHeight
        }
        // Assigning the attributes back makes the window apply the new width and height, because
        // editing the object alone does not update the window.
        dialog?.window?.attributes = dialog?.window?.attributes
        initViews()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        mContext = WeakReference(activity).get()
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This runs after super.onCreate, which sets isCancelable to false, so the value set here
        // wins.
        isCancelable = canCancel
        dialog?.setCanceledOnTouchOutside(canCancel)
        dialog?.setOnCancelListener {
        }
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container)
    }

    /**
     * 指定的按钮，计时后再可用的方法。
     *
     * @param btnConfirm 按钮
     * @param positive 按钮文字
     * @param delay 时间s
     */
    fun delayConfirm(btnConfirm: TextView?, positive: String, delay: Int) {
        // launchWhenCreated keeps the countdown suspended while the lifecycle is below CREATED,
        // and the scope cancels it on destroy.
        lifecycleScope.launchWhenCreated {
            btnConfirm?.let {

                var remainingSeconds = delay

                it.isClickable = false
                it.isEnabled = false

                // For delay = 3 the label shows positive(3s), then (2s), then (1s) for a second
                // each, and then plain positive; a delay of 0 or less skips the loop and
                // re-enables the button at once.
                while (0 < remainingSeconds) {
                    --remainingSeconds

                    it.text = "$positive(${remainingSeconds + 1}s)"
                    kotlinx.coroutines.delay(1000)
                }
                it.text = positive

                it.isClickable = true
                it.isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * This runs on ON_DESTROY of any lifecycle that this object is registered with as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        dialog?.dismiss()
    }

    @LayoutRes
    protected abstract fun layoutId(): Int

    protected abstract fun initViews()
}
