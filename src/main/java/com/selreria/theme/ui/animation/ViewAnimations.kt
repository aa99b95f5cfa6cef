/*
 * Each method starts a looping rotation on the view at once. The animation never ends by itself.
 */
package com.selreria.theme.ui.animation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Endless attention animations; the caller cancels the returned animator.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
object ViewAnimations {

    /**
     * The view swings between -12° and 12° twice in each 800 ms cycle.
     */
    fun shake(view: View): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -12f, 12f, -12f, 12f, 0f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            startDelay = 0
            start()
        }
    }

    /**
     * The view makes one full turn on the Y axis per second. The linear interpolator keeps the
     * speed even across repeats.
     */
    fun spin(view: View): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
}
