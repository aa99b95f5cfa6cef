/*
 * Binds the item string unchanged into the tvNumber text view, while size, text size and an
 * optional background go straight to PrizeNumberItemViewDelegate.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView
import com.selreria.game.R

/**
 * 数字文本显示
 */
class NumberTextItemViewDelegate(
    size: Int,
    textSize: Float,
    bgResId: Int? = null,
) : PrizeNumberItemViewDelegate(size, textSize, bgResId) {
    override fun bindNumber(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
}
