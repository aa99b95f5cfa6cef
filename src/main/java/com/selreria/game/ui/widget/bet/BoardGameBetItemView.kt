/*
 * Bet cell for a board game, showing a name and odds from its inflated layout. bindLifecycle plays
 * a win flash: it swaps in a flicker background, pulses alpha, and restores the earlier background
 * when the pulse ends or the owner is destroyed.
 */
package com.selreria.game.ui.widget.bet

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.animation.doOnEnd
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.selreria.game.R

/**
 * A betting area of a board game: the item's name over its odds. A winning area flashes.
 */
class BoardGameBetItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var nameTv: TextView? = null
    var oddsTv: TextView? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.game_widget_board_game_bet_item, this, true)
        nameTv = findViewById(R.id.tvBetItemName)
        oddsTv = findViewById(R.id.tvBetItemOdds)
    }

    /**
     * Flashes the area about two seconds; the flash stops with the owner's view.
     */
    fun bindLifecycle(owner: LifecycleOwner) {
        // Saved before the flicker drawable replaces it, so doOnEnd can put it back.
        val normal = background
        setBackgroundResource(R.drawable.game_shape_board_game_draw_flicker)
        // 500 ms per run with repeatCount 3 gives four runs, 2000 ms in all, each fading to half
        // alpha and back.
        val anim = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.5f, 1.0f).apply {
            duration = 500
            repeatCount = 3
        }
        // Cancelling also ends the animator, which runs doOnEnd, so destroy restores the
        // background and removes this observer too.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) anim.cancel()
        }
        anim.doOnEnd {
            background = normal
            owner.lifecycle.removeObserver(observer)
        }
        // Added before start so a destroy during the flash stops it.
        owner.lifecycle.addObserver(observer)
        anim.start()
    }

}
