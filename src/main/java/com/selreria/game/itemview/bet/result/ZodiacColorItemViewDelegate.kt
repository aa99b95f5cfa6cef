/*
 * Binds a drawn number and its zodiac label, and colours the number's round background by which
 * fixed set holds it. The label comes from GameBetUtils.getZodiacLabel with the item and the
 * constructor's date, and takes its colour from colorRes. Non-numeric items count as not yet
 * drawn: the cell is smaller and shows a plus-sign icon with no text.
 */
package com.selreria.game.itemview.bet.result

import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.selreria.game.R
import com.selreria.game.utils.GameBetUtils

class ZodiacColorItemViewDelegate(
    size:Int, textSize:Float,
    @ColorRes
    private val colorRes: Int,
    private val date:String,
    private val isShowWord : Boolean = true,
    )
    : ShengXiaoItemViewDelegate(size, textSize) {
    /**
     * Numbers in neither set, such as 5 or 0, get the green background.
     */
    private val redSet = setOf(1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46)
    private val blueSet = setOf(3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48)

    override fun bindItem(holder: ViewHolder, item: String) {
        val index = item.toIntOrNull()
        val itemView = holder.itemView
        val tvNumber = itemView.findViewById<TextView>(R.id.tvNumber)
        val shengXiaoTv = itemView.findViewById<TextView>(R.id.tvShengXiao)

        // Example with size 40: a number gets a 40 by 40 cell with no top margin; non-numeric text
        // gets a 20 by 20 cell with a top margin of 10.
        val isNumber = index != null
        (tvNumber.layoutParams as? LinearLayout.LayoutParams)?.also {
            // 保留空间
            it.width = if(isNumber) this.size else this.size / 2
            it.height = if(isNumber) this.size else this.size / 2
            it.topMargin = if(isNumber) 0 else this.size / 4
        }?.let {
            tvNumber.layoutParams = it
        }
        if(index in redSet){
            tvNumber.setBackgroundResource(R.drawable.game_bg_prize_round_red)
            shengXiaoTv.text = GameBetUtils.getZodiacLabel(item,date)
        }else if (index in blueSet){
            tvNumber.setBackgroundResource(R.drawable.game_bg_prize_round_blue)
            shengXiaoTv.text = GameBetUtils.getZodiacLabel(item,date)
        }else{
            if(index != null){
                // 普通
                tvNumber.setBackgroundResource(R.drawable.game_bg_prize_round_green)
                shengXiaoTv.text = GameBetUtils.getZodiacLabel(item,date)
            }else{
                // 未开奖
                tvNumber.setBackgroundResource(R.mipmap.ic_blue_plus_sign)
                tvNumber.text = ""
                shengXiaoTv.text = ""
                // Returns before the colour calls, so a placeholder keeps the text colours it
                // already had.
                return
            }
        }
        tvNumber.text = item
        tvNumber.setTextColor(itemView.context.resources.getColor(R.color.theme_colorWhite))
        shengXiaoTv.setTextColor( ContextCompat.getColor(itemView.context, colorRes))
    }
}
