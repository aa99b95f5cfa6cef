/*
 * Binds BetDetailsItem rows that alternate their background by position and show the bet content
 * as a spannable, plus the odds and the winning amount as plain text. A tap on a row reaches the
 * click callback only once one has been assigned.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.bet.BetDetailsItem
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *   desc：Betting details
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsDetailsItemView : ItemViewDelegate<BetDetailsItem, BetsDetailsItemView.ViewHolder>() {
    /**
     * Click the callback
     */
    private lateinit var onItemClickListener: (BetDetailsItem) -> Unit

    /**
     * Context
     */
    private lateinit var context: Context

    /**
     * Initialization
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val view =
            LayoutInflater.from(context).inflate(R.layout.game_item_bets_details, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetDetailsItem) {
        //Background
        if (holder.bindingAdapterPosition % 2 == 0) {
            // The even/odd test uses bindingAdapterPosition, so positions 0 and 2 are white and 1
            // and 3 use the background color.
            holder.itemView.setBackgroundResource(R.color.theme_colorWhite)
        } else {
            holder.itemView.setBackgroundResource(R.color.theme_colorBackground)
        }

        // Bet content
        holder.itemView.findViewById<TextView>(R.id.tvContent).text =
            GameBetUtils.buildPrizeSpannable(item, holder.itemView.context, 27f)

        //Odds
        holder.itemView.findViewById<TextView>(R.id.tvOdds).text = item.odds

        // Winning
        holder.itemView.findViewById<TextView>(R.id.tvWinning).text = item.win_amount

        //Click event
        holder.itemView.clickWithTrigger {
            // The isInitialized check avoids UninitializedPropertyAccessException; while no
            // callback is set, a tap does nothing.
            if (::onItemClickListener.isInitialized) onItemClickListener(item)
        }

    }

    /**
     * A plain holder; its views are found by id on every bind.
     */
    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
