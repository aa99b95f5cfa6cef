/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout made of a single centred spinning
 * image. The layout drives it: `onStartAnimator` starts a rotation animation that is loaded once
 * at construction, and `onFinish` clears it. The drag, release, state, colour and horizontal-drag
 * callbacks are empty, so the header shows no feedback while it is being pulled.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import com.selreria.cssdk.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/***
 * 自定义RefreshHeader
 */
@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class CustomRefreshHeader @JvmOverloads constructor(
    context: Context
) : LinearLayout(context), RefreshHeader {

    /**
     * One animation instance is reused for every refresh; `init` gives it a linear interpolator so
     * the spin runs at constant speed.
     */
    private val progressAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.belive_anim_progress)
    private val progressView: ImageView = ImageView(context)

    init {
        // The view is added first because `addView` assigns default layout params. Reading
        // `progressView.layoutParams` before this would give null, and the width assignment below
        // would fail.
        addView(progressView)
        val progressInterpolator = LinearInterpolator()
        progressAnimation.interpolator = progressInterpolator
        // The spinner is a square, 18dp converted to pixels on each side.
        val progressWidth = SmartUtil.dp2px(18f)
        val layoutParams = progressView.layoutParams
        layoutParams.width = progressWidth
        layoutParams.height = progressWidth
        progressView.layoutParams = layoutParams
        progressView.setImageResource(R.mipmap.belive_img_progress)

        gravity = Gravity.CENTER
        // The 10dp top and bottom padding, together with the 18dp image, sets the header's
        // measured height.
        val paddingVertical = SmartUtil.dp2px(10f)
        setPadding(0, paddingVertical, 0, paddingVertical)
    }

    override fun getView(): CustomRefreshHeader {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move together with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        Log.d("Belive", "onStartAnimator")
        progressView.startAnimation(progressAnimation)
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    /**
     * The returned value is the delay in milliseconds before the layout closes the header.
     * Returning 0 closes it as soon as the animation is cleared.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        Log.d("Belive", "onFinish")
        progressView.clearAnimation()
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

}
