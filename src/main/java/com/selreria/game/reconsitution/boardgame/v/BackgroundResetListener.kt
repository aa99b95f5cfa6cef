/*
 * Animator listener that, once an animation ends, sets the held view's background back to one
 * fixed drawable; the start, cancel and repeat callbacks do nothing.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.animation.Animator
import android.view.View
import com.selreria.game.R

/**
 * 背景重置动画监听器
 */
class BackgroundResetListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.setBackgroundResource(R.drawable.game_shape_live_bet_item_space_bg)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
