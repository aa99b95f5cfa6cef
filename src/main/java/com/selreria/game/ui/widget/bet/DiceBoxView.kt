/*
 * Shows a dice result in up to four image slots and plays a shake-and-reveal animation on the
 * whole view and its cap image. rollDice calls showDiceResult first, so the faces are in place
 * before any motion starts. It then chains three animator sets: zoom in, shake and lift the cap,
 * and zoom back out. Faces come from the number map for TOUBAO or from fixed white/red mixes for
 * SE_DIE, and any other type leaves every slot blank. The caller gets the tallied time through
 * onEnd once the cap has opened.
 */
package com.selreria.game.ui.widget.bet

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class DiceBoxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Children are not clipped, so the cap and dice still draw when they are moved or scaled past
     * this view's bounds.
     */
    init {
        this.clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.game_layout_dice_box_view, this, true)
    }

    /**
     * Lazy, so the lookups run on first use, after init has inflated the layout into this view.
     */
    private val diceImageViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.ivDice1),
            findViewById<ImageView>(R.id.ivDice2),
            findViewById<ImageView>(R.id.ivDice3),
            findViewById<ImageView>(R.id.ivDice4)
        )
    }
    /**
     * Keys are the result strings "1" to "6"; any other string has no face and is skipped by
     * showDiceResult.
     */
    private val diceFaceResIds = linkedMapOf(
        "1" to R.mipmap.game_ic_3d_dice_1,
        "2" to R.mipmap.game_ic_3d_dice_2,
        "3" to R.mipmap.game_ic_3d_dice_3,
        "4" to R.mipmap.game_ic_3d_dice_4,
        "5" to R.mipmap.game_ic_3d_dice_5,
        "6" to R.mipmap.game_ic_3d_dice_6,
    )

    fun showDiceResult(gameType: String, result: List<String>) {
        // Clearing all four slots first stops faces from an earlier call from staying in slots
        // that this call does not fill.
        diceImageViews.forEach {
            it.setImageDrawable(null)
        }
        val icons = mutableListOf<Int>()
        var targets = diceImageViews
        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        // For TOUBAO one random slot of the four stays empty and the results fill the other three
        // in order; with index 1 chosen and result ["2","5","3"], ivDice1, ivDice3 and ivDice4
        // show 2, 5 and 3.
        if (gameTypeValue == GameTypeEnum.TOUBAO.value()) {
            // 随机空出一个骰子位置
            val diff = (0..3).random()
            val list = mutableListOf<ImageView>()
            diceImageViews.forEachIndexed { index, imageView ->
                if (index != diff) {
                    list.add(imageView)
                }
            }
            targets = list.toTypedArray()
            result.forEach {
                // An unknown value is dropped rather than leaving a gap, so the faces after it
                // move up one slot.
                val iconId = diceFaceResIds[it] ?: return@forEach
                icons.add(iconId)
            }
        } else if (gameTypeValue == GameTypeEnum.SE_DIE.value()) {
            // Only the first result string counts here and picks one of five white/red mixes; an
            // empty list or any other value adds no icons, so all slots stay blank.
            when (result.getOrNull(0)) {
                "1" -> {
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_white)
                }
                // 3 白 1 红
                "2" -> {
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_red)
                }
                // 2 白 2 红
                "3" -> {
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_red)
                    icons.add(R.mipmap.game_ic_sedie_red)
                }
                // 1 白 3 红
                "4" -> {
                    icons.add(R.mipmap.game_ic_sedie_white)
                    icons.add(R.mipmap.game_ic_sedie_red)
                    icons.add(R.mipmap.game_ic_sedie_red)
                    icons.add(R.mipmap.game_ic_sedie_red)
                }
                // 4 红
                "5" -> {
                    icons.add(R.mipmap.game_ic_sedie_red)
                    icons.add(R.mipmap.game_ic_sedie_red)
                    icons.add(R.mipmap.game_ic_sedie_red)
                    icons.add(R.mipmap.game_ic_sedie_red)
                }
            }
        }
        // Icons beyond the number of targets are ignored, so with three TOUBAO slots a fourth
        // result is not shown.
        icons.forEachIndexed { index, drawable ->
            targets.getOrNull(index)?.setImageResource(drawable)
        }
    }

    /**
     * onEnd runs when the cap finishes opening, not when the whole sequence stops; the hold, cap
     * close and zoom out still play after it.
     */
    fun rollDice(gameType: String, result: List<String>, lifecycle: Lifecycle, onEnd: (duration: Long) -> Unit) {
        showDiceResult(gameType, result)
        // Tallies the time passed to onEnd: 500 for close, 500 for open, 500 times repeatCount 2
        // for each shake, and 500 for openTop, which gives 3500 ms.
        var duration = 0L
        // Distances are given in dp and converted to pixels, so the travel scales with screen
        // density.
        val targetY = SmartUtil.dp2px(120f).toFloat()
        val targetX = SmartUtil.dp2px(50f).toFloat()
        val offsetY = SmartUtil.dp2px(50f).toFloat()
        /**
         * 摇骰先拉近，再摇，开，停，归，最后拉远；
         */
        val close = AnimatorSet().apply {
            // Moves the view down to targetY from its current position and enlarges it to 1.5
            // times over 500 ms.
            playTogether(
                ObjectAnimator.ofFloat(this@DiceBoxView, View.TRANSLATION_Y, targetY),
                ObjectAnimator.ofFloat(this@DiceBoxView, View.SCALE_X, 1f, 1.5f),
                ObjectAnimator.ofFloat(this@DiceBoxView, View.SCALE_Y, 1f, 1.5f),
            )
            this.duration = 500
        }
        duration += close.duration
        val open = AnimatorSet().apply {
            // Undoes close by returning translationY to 0 and scale from 1.5 to 1; it runs after
            // shaking.
            playTogether(
                ObjectAnimator.ofFloat(this@DiceBoxView, View.TRANSLATION_Y, 0f),
                ObjectAnimator.ofFloat(this@DiceBoxView, View.SCALE_X, 1.5f, 1f),
                ObjectAnimator.ofFloat(this@DiceBoxView, View.SCALE_Y, 1.5f, 1f),
            )
            this.duration = 500
        }
        duration += open.duration
        val shaking = AnimatorSet().apply {
            // Swings left and right by targetX and back; repeatCount 2 means three plays in total.
            val shakeX = ObjectAnimator.ofFloat(this@DiceBoxView, View.TRANSLATION_X, 0f, -targetX, targetX, 0f)
            shakeX.repeatCount = 2
            shakeX.duration = 500
            duration += shakeX.duration * shakeX.repeatCount
            // Bounces around targetY, where close left the view, so the vertical shake starts
            // without a jump.
            val shakeY = ObjectAnimator.ofFloat(this@DiceBoxView, View.TRANSLATION_Y, targetY, targetY - offsetY, targetY + offsetY, targetY)
            shakeY.repeatCount = 2
            shakeY.duration = 500
            duration += shakeY.duration * shakeY.repeatCount
            // Slides the cap right and up, which uncovers the faces set by showDiceResult.
            val openTop = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivDiceBoxCap), View.TRANSLATION_X, targetX),
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivDiceBoxCap), View.TRANSLATION_Y, -offsetY)
                )
                this.duration = 500
                // The bare duration here is the local tally, because a local variable wins over
                // the set's own property; the set is reached only through this.duration.
                duration += this.duration
            }
            openTop.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    // The callback is held until the lifecycle is resumed, so a paused screen
                    // receives it on return.
                    lifecycle.coroutineScope.launchWhenResumed {
                        onEnd(duration)
                    }
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
            // Targets rotation 0 from the current rotation; with the view unrotated this is a 3000
            // ms pause that keeps the cap open before closeTop.
            val rotate = ObjectAnimator.ofFloat(this@DiceBoxView, View.ROTATION, 0f)
                .apply {
                    this.duration = 3000
                }
            val closeTop = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivDiceBoxCap), View.TRANSLATION_X, 0f),
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivDiceBoxCap), View.TRANSLATION_Y, 0f)
                )
                this.duration = 500
            }
            // Linear timing applies only to this set's child animations and keeps the swings at an
            // even speed.
            interpolator = LinearInterpolator()
            // Runs shakeX, shakeY, openTop, rotate and closeTop one after another.
            play(shakeX).before(shakeY)
            play(openTop).after(shakeY)
            play(rotate).after(openTop)
            play(closeTop).after(rotate)
        }
        // The outer set plays close, then the whole shaking set, then open.
        AnimatorSet().apply {
            play(close).before(shaking)
            play(open).after(shaking)
        }.start()
    }


}
