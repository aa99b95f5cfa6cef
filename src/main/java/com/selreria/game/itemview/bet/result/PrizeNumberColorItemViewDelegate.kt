/*
 * Shows a prize number in the base delegate's tvNumber TextView with a background chosen from its
 * text; sizing and the optional background go to PrizeNumberItemViewDelegate.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView
import com.selreria.game.R

/**
 *  * 奖期结果
 *  * 0-9的数字特殊处理
 *  * 带背景颜色
 * @param size 尺寸
 * @param textSize 文字大小
 * @param bgResId 背景
 *
 */
class PrizeNumberColorItemViewDelegate
constructor(
    size: Int,
    textSize: Float,

    bgResId: Int? = null
) : PrizeNumberItemViewDelegate(size, textSize, bgResId) {

    override fun bindNumber(holder: ViewHolder, item: String) {
        val numberTv = holder.itemView.findViewById<TextView>(R.id.tvNumber)
        numberTv.text = item
        // Matches the whole text, so "10" or "05" get the red background.
        val bgRes = when(item){

            "0" -> R.mipmap.game_ic_red_purple
            "5" -> R.mipmap.game_ic_green_purple
            "1","3","7","9" -> R.drawable.game_bg_prize_round_green
            else -> R.drawable.game_bg_prize_round_red
        }
        numberTv.setBackgroundResource(bgRes)
    }
}
