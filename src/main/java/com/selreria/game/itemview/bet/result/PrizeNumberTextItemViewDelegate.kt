package com.selreria.game.itemview.bet.result

import android.widget.TextView
import com.selreria.game.R

/**
 * 奖期结果
 * TextView 显示文字
 * @param size item尺寸
 * @param textSize 文字大小
 * @param bgResId 背景
 */
class PrizeNumberTextItemViewDelegate
constructor(
    size: Int,
    textSize: Float,

    bgResId: Int? = null
) : PrizeNumberItemViewDelegate(size, textSize,  bgResId) {

    // Only the text is set here. Unlike the color variant, this method sets no background per
    // number.
    override fun bindNumber(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
}
