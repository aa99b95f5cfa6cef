/*
 * Shows racing numbers 1 to 10 as text, each on its own round background.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView
import com.selreria.game.R

class RacingRoundItemViewDelegate(size: Int, textSize: Float):PrizeNumberItemViewDelegate(size, textSize) {
    override fun bindNumber(holder: ViewHolder, item: String) {
        val tvNumber = holder.itemView.findViewById<TextView>(R.id.tvNumber)
        // Non-numeric items are skipped entirely, so neither text nor background is set for them.
        item.toIntOrNull()?.let {
            tvNumber.text = item
            // Each value from 1 to 10 has its own drawable. For example, "3" gets
            // game_bg_racing_round_3, while 0 or 11 yields null.
            val res = when (it) {
                1 -> R.drawable.game_bg_racing_round_1
                2 -> R.drawable.game_bg_racing_round_2
                3 -> R.drawable.game_bg_racing_round_3
                4 -> R.drawable.game_bg_racing_round_4
                5 -> R.drawable.game_bg_racing_round_5
                6 -> R.drawable.game_bg_racing_round_6
                7 -> R.drawable.game_bg_racing_round_7
                8 -> R.drawable.game_bg_racing_round_8
                9 -> R.drawable.game_bg_racing_round_9
                10 -> R.drawable.game_bg_racing_round_10
                else -> null
            }
            // When res is null, the number text is still shown, but the background keeps whatever
            // the view already had.
            res?.let { tvNumber.setBackgroundResource(it) }
        }
    }
}
