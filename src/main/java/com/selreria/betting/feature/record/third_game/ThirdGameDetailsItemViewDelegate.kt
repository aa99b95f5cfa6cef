/*
 * Shows one third-party game bet record as a list row. Through the multitype ItemViewDelegate
 * contract, the adapter calls onCreateViewHolder to inflate the row layout and then
 * onBindViewHolder for each ThirdGameRecord placed in it. Binding fills the game type, creation
 * time and total cost. Tapping the row opens that record through RouteNavigator.
 */
package com.selreria.betting.feature.record.third_game

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.analytics.RouteNavigator
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 三方游戏下注明细 Item ViewDelegate
 *
 */
class ThirdGameDetailsItemViewDelegate :
    ItemViewDelegate<ThirdGameRecord, ThirdGameDetailsItemViewDelegate.ViewHolder>() {

    private var context: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.betting_item_third_game_record, parent, false)
        )
    }

    /**
     * Views are looked up with findViewById on every bind, because the ViewHolder keeps no view
     * references.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ThirdGameRecord) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvName).text = item.game_type
            findViewById<TextView>(R.id.tvTime).text = item.created_at
            findViewById<AppCompatTextView>(R.id.tvAmount).text = item.total_cost
            // The click handler is set again on each bind. Its lambda captures this bind's item,
            // so a recycled row opens the record it shows now, not an earlier one.
            clickWithTrigger {
                RouteNavigator.openThirdGameRecord(item)
            }
        }
    }

    /**
     * Only wraps the inflated row; it caches no child views.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
