/*
 * Runs a repeating round cycle over six PokerViews: first, second and third cards for Xian and
 * Zhuang. showResult reveals the first four cards, deals third cards only when they are present,
 * writes the totals, and two seconds later posts a runnable that calls dealAllCards. dealAllCards
 * swipes every card off and back, clearing it on the way, then dealFirstCards deals four face-down
 * cards ready for the next showResult. setupResultLayout and setCardValues give a compact,
 * unanimated display instead.
 */
package com.selreria.game.ui.widget.game_results

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selreria.game.R
import com.selreria.game.bean.bet.GameResult
import com.selreria.game.ui.widget.bet.PokerView
import com.scwang.smart.refresh.layout.util.SmartUtil

class BaiJiaLeGameResult @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.game_baijiale_game_result, this, true)
        
        findViewById<PokerView>(R.id.pvXianBuPai).apply {
            setOrientation(0)
        }
        findViewById<PokerView>(R.id.pvZhuangBuPai).apply {
            setOrientation(0)
        }
    }

    /**
     * Deals strictly one after another, alternating Xian, Zhuang, Xian, Zhuang.
     */
    fun dealFirstCards() {

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            createDealAnimation(findViewById(R.id.pvXianFirst)),
            createDealAnimation(findViewById(R.id.pvZhuangFirst)),
            createDealAnimation(findViewById(R.id.pvXianSecond)),
            createDealAnimation(findViewById(R.id.pvZhuangSecond))
        )
        // An AnimatorSet pushes its duration down to each child, so each deal takes 500 ms and the
        // four take about 2 s.
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Totals fall back to bare labels while all six cards swipe out and return together. When that
     * ends, fresh first cards are dealt.
     */
    fun dealAllCards() {
        findViewById<TextView>(R.id.tvXianPoints).text = context.getString(R.string.game_xian_jia)
        findViewById<TextView>(R.id.tvZhuangPoints).text = context.getString(R.string.game_zhuang_jia)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            createFlipAnimation(findViewById(R.id.pvXianFirst)),
            createFlipAnimation(findViewById(R.id.pvZhuangFirst)),
            createFlipAnimation(findViewById(R.id.pvXianSecond)),
            createFlipAnimation(findViewById(R.id.pvZhuangSecond)),
            createFlipAnimation(findViewById(R.id.pvXianBuPai)),
            createFlipAnimation(findViewById(R.id.pvZhuangBuPai))
        )
        // Passed down to each flip's swipe and return halves, so a card is back in place after
        // about 2 s.
        animatorSet.duration = 1000
        animatorSet.start()

        // The listener is added after start but still fires, because the set ends on a later
        // frame. This hand-off closes the round cycle.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                dealFirstCards()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * The four first cards flip in deal order. Each third card is then dealt and flipped only if
     * its hand has one, so the sequence has 4 to 8 steps.
     */
    fun showResult(result: GameResult) {
        val animatorSet = AnimatorSet()
        val animators = mutableListOf<Animator>(
            findViewById<PokerView>(R.id.pvXianFirst).createFlipAnimator(result.player?.getOrNull(0)),
            findViewById<PokerView>(R.id.pvZhuangFirst).createFlipAnimator(result.banker?.getOrNull(0)),

            findViewById<PokerView>(R.id.pvXianSecond).createFlipAnimator(result.player?.getOrNull(1)),
            findViewById<PokerView>(R.id.pvZhuangSecond).createFlipAnimator(result.banker?.getOrNull(1)),

            )

        val xianBuPai = result.player?.getOrNull(2)
        val zhuangBuPai = result.banker?.getOrNull(2)

        // A third value counts only if it is non-null, not blank and not "0". A player list with
        // two entries, or with "0" third, skips this pair.
        if (!xianBuPai.isNullOrBlank() && xianBuPai != "0") {
            animators.addAll(
                listOf(
                    createDealAnimation(findViewById(R.id.pvXianBuPai)),
                    findViewById<PokerView>(R.id.pvXianBuPai).createFlipAnimator(xianBuPai)
                )
            )
        }
        if (!zhuangBuPai.isNullOrBlank() && zhuangBuPai != "0") {
            animators.addAll(
                listOf(
                    createDealAnimation(findViewById(R.id.pvZhuangBuPai)),
                    findViewById<PokerView>(R.id.pvZhuangBuPai).createFlipAnimator(zhuangBuPai)
                )
            )
        }
        animatorSet.playSequentially(animators)
        // Each step, nested deal sets included, gets 200 ms.
        animatorSet.duration = 200
        animatorSet.start()

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                setResultText(result)
                // Two seconds after the totals appear, the runnable calls dealAllCards and
                // restarts the cycle.
                findViewById<TextView>(R.id.tvZhuangPoints).postDelayed(DealAllRunnable(this@BaiJiaLeGameResult), 2000)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Builds label, full-width colon, then total. For example, default ["7","5"] shows the Xian
     * label followed by "：7". A missing entry appears as "null".
     */
    private fun setResultText(result: GameResult) {
        findViewById<TextView>(R.id.tvXianPoints).text =
            context.getString(R.string.game_xian_jia) + '：' + result.default?.getOrNull(0)
        findViewById<TextView>(R.id.tvZhuangPoints).text =
            context.getString(R.string.game_zhuang_jia) + '：' + result.default?.getOrNull(1)
    }

    /**
     * Passes the flag straight to setShadowEnabled on all six cards.
     */
    fun setCardsVisible(visible: Boolean) {
        findViewById<PokerView>(R.id.pvXianFirst).setShadowEnabled(visible)
        findViewById<PokerView>(R.id.pvXianSecond).setShadowEnabled(visible)
        findViewById<PokerView>(R.id.pvXianBuPai).setShadowEnabled(visible)
        findViewById<PokerView>(R.id.pvZhuangFirst).setShadowEnabled(visible)
        findViewById<PokerView>(R.id.pvZhuangSecond).setShadowEnabled(visible)
        findViewById<PokerView>(R.id.pvZhuangBuPai).setShadowEnabled(visible)
    }

    /**
     * Unlike showResult, this sets all six faces with no animation, and absent third values still
     * reach setCard as null.
     */
    fun setCardValues(result: GameResult) {
        findViewById<PokerView>(R.id.pvXianFirst).setCard(result.player?.getOrNull(0))
        findViewById<PokerView>(R.id.pvXianSecond).setCard(result.player?.getOrNull(1))
        findViewById<PokerView>(R.id.pvXianBuPai).setCard(result.player?.getOrNull(2))

        findViewById<PokerView>(R.id.pvZhuangFirst).setCard(result.banker?.getOrNull(0))
        findViewById<PokerView>(R.id.pvZhuangSecond).setCard(result.banker?.getOrNull(1))
        findViewById<PokerView>(R.id.pvZhuangBuPai).setCard(result.banker?.getOrNull(2))
        setResultText(result)
    }

    /**
     * Being nested rather than inner, it holds the widget in its field so it can call dealAllCards
     * when the delay ends.
     */
    class DealAllRunnable(val result: BaiJiaLeGameResult) : Runnable {
        override fun run() {
            result.dealAllCards()
        }
    }

    /**
     * Each card's parent must be a ConstraintLayout, since the layout params are cast to that
     * type.
     */
    fun setupResultLayout(result: GameResult) {
        (findViewById<PokerView>(R.id.pvXianFirst).layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, SmartUtil.dp2px(5f), 0, 0)
            // Assigning the params back makes the view request a new layout, so the 5 dp top
            // margin takes effect.
            findViewById<PokerView>(R.id.pvXianFirst).layoutParams = this
        }

        // A bare float is read as sp, so both totals render at 12 sp.
        findViewById<TextView>(R.id.tvXianPoints).setTextSize(12F)
        findViewById<TextView>(R.id.tvZhuangPoints).setTextSize(12F)
        setCardValues(result)
        findViewById<PokerView>(R.id.pvXianFirst).resizeCard()
        findViewById<PokerView>(R.id.pvXianSecond).resizeCard()
        findViewById<PokerView>(R.id.pvZhuangFirst).resizeCard()
        findViewById<PokerView>(R.id.pvZhuangSecond).resizeCard()
        findViewById<PokerView>(R.id.pvZhuangBuPai).resizeCard()
        findViewById<PokerView>(R.id.pvXianBuPai).resizeCard()
    }


    private fun View.resizeCard() {
        // At a density of 3 these are 60 and 81 px, giving first and second cards 60×81 px and
        // third cards 81×60 px.
        val width = SmartUtil.dp2px(20f)
        val height = SmartUtil.dp2px(27f)
        (this.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The extra cards lie sideways, so their size is swapped
            if (this@resizeCard.id == R.id.pvZhuangBuPai || this@resizeCard.id == R.id.pvXianBuPai) {
                this.width = height
                this.height = width
            } else {
                this.width = width
                this.height = height
            }
            this@resizeCard.layoutParams = this
        }
    }


    /**
     * Third cards are cleared rather than turned face-down, since showResult deals them only when
     * a hand has one.
     */
    fun resetBoard() {
        // Reset all cards
        findViewById<PokerView>(R.id.pvXianFirst).showBack()
        findViewById<PokerView>(R.id.pvXianSecond).showBack()
        findViewById<PokerView>(R.id.pvXianBuPai).clear()
        findViewById<PokerView>(R.id.pvZhuangFirst).showBack()
        findViewById<PokerView>(R.id.pvZhuangSecond).showBack()
        findViewById<PokerView>(R.id.pvZhuangBuPai).clear()

        // Reset text views
        findViewById<TextView>(R.id.tvXianPoints).text = context.getString(R.string.game_xian_jia)
        findViewById<TextView>(R.id.tvZhuangPoints).text =
            context.getString(R.string.game_zhuang_jia)
    }

    private fun createDealAnimation(card: PokerView): AnimatorSet {
        // These are absolute translations. The card starts 100 dp right of and 80 dp above its
        // laid-out spot, then slides to the translation it had when this set was built.
        val startX = SmartUtil.dp2px(100f).toFloat()
        val startY = -SmartUtil.dp2px(80f).toFloat()
        return AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(card, TRANSLATION_X, startX, card.translationX))
                .with(ObjectAnimator.ofFloat(card, TRANSLATION_Y, startY, card.translationY))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Showing the back as the motion starts means a redealt card never travels
                    // face up.
                    card.showBack()
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private fun createFlipAnimation(card: PokerView): AnimatorSet {
        // Offsets are captured now, so the card returns to these values rather than to its layout
        // spot.
        val originalX = card.translationX
        val originalY = card.translationY
        val swipeX = -SmartUtil.dp2px(100f).toFloat()
        val swipeY = SmartUtil.dp2px(80f).toFloat()


        val animatorSet = AnimatorSet()

        // Swipe animation set
        val swipeSet = AnimatorSet()
        swipeSet.play(ObjectAnimator.ofFloat(card, TRANSLATION_X, originalX, swipeX))
            .with(ObjectAnimator.ofFloat(card, TRANSLATION_Y, originalY, swipeY))

        // First animation: swipe out, then clear the card
        val firstAnimator = swipeSet.apply {
            // firstAnimator is swipeSet itself. Its listener clears the card while it sits off to
            // the lower left, so it returns blank.
            addListener(FlipEndListener(card))
        }

        // Second animation: return to original position
        val returnSet = AnimatorSet()
        returnSet.play(ObjectAnimator.ofFloat(card, TRANSLATION_X, swipeX, originalX))
            .with(ObjectAnimator.ofFloat(card, TRANSLATION_Y, swipeY, originalY))

        animatorSet.playSequentially(firstAnimator, returnSet)
        return animatorSet
    }

    /**
     * Clears its card once the swipe half finishes, before the return half and the next deal.
     */
    class FlipEndListener(private val view: PokerView):Animator.AnimatorListener{
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            view.clear()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }
}
