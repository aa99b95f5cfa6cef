/*
 * Shows one betting option per RecyclerView row for the multitype adapter. The optional width is
 * applied once, when the view holder is created, and only to the label. Each bind then refreshes
 * the label text, the odds and the selected state from the item, and sets the click that reports
 * the item back to the caller.
 */
package com.selreria.game.reconsitution.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 一个 Item 类型的 Delegate
 */
class BaiJiaLeItemViewDelegate(
    private val itemWidth: Int?,
    private val onItemClick: ((item: LotteryGameBetItemInfo, position: Int) -> Unit)?
) : ItemViewDelegate<LotteryGameBetItemInfo, BaiJiaLeItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.game_baijiale_item_view, parent, false
        )
        // When itemWidth is null the label keeps the width from the layout file; otherwise only
        // tvItem is resized, and the cast needs its parent to be a LinearLayout or it throws.
        itemWidth?.let { width ->
            val tvItemLayoutParams =
                itemView.findViewById<AppCompatTextView>(R.id.tvItem).layoutParams as LinearLayout.LayoutParams
            tvItemLayoutParams.width = width
            // Setting layoutParams again makes the view request a new layout, so the changed width
            // takes effect.
            itemView.findViewById<AppCompatTextView>(R.id.tvItem).layoutParams = tvItemLayoutParams
        }

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LotteryGameBetItemInfo) {
        // 设置msg
        GameBetUtils.getLangOrEmpty(item.key).let {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).text = it
        }

        // 设置赔率
        holder.itemView.findViewById<TextView>(R.id.tvOdds).text = item.odds
        // The selected state comes only from the item, so after the caller changes isSelected the
        // row must be rebound to show it. The click listener below is replaced on every bind and
        // reads adapterPosition when tapped, so it gets RecyclerView.NO_POSITION (-1) if the row
        // is no longer bound.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).isSelected = item.isSelected

        // 点击事件
        holder.itemView.clickWithTrigger {
            // 选择
            onItemClick?.invoke(item, holder.adapterPosition)
        }
    }

    /**
     * Holds no cached views, so each bind looks its views up again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
