/*
 * Writes each item string as-is into tvNumber, passing size, text size and an optional background
 * resource through to PrizeNumberItemViewDelegate.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView
import com.selreria.game.R

/**
 * 普通文本信息的展示
 */
class PlainNumberItemViewDelegate(
    size: Int,
    textSize: Float,
    bgResId: Int? = null,
) : PrizeNumberItemViewDelegate(size, textSize, bgResId) {
    override fun bindNumber(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
}
