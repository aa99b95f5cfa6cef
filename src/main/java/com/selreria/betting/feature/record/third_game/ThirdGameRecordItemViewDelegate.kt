/*
 * Shows a per-game summary row for third-party game betting. The adapter inflates the overview
 * layout and then binds a ThirdGameOverview into it. The row shows the game name and two two-line
 * labels: bet total and settled winnings. Each amount goes through MoneyFormat and is tinted on
 * its own line. Only the "more" view navigates. It passes platform, name and date to
 * RouteNavigator to open that game's detailed record list.
 */
package com.selreria.betting.feature.record.third_game

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 三方游戏下注记录 Item ViewDelegate
 *
 */
class ThirdGameRecordItemViewDelegate :
    ItemViewDelegate<ThirdGameOverview, ThirdGameRecordItemViewDelegate.ViewHolder>() {

    private var context: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.betting_item_third_game_record_overview, parent, false)
        )
    }

    /**
     * findViewById runs on every bind because the ViewHolder caches nothing.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ThirdGameOverview) {
        holder.itemView.apply {
            // The listener is on tvMore, not the whole row, so only that view navigates. The
            // lambda captures the current item, which keeps recycled rows correct.
            findViewById<AppCompatTextView>(R.id.tvMore).clickWithTrigger {
                RouteNavigator.openThirdGameListRecord(item.platform, item.name, item.date)
            }
            findViewById<TextView>(R.id.tvName).text = item.name
            // The label is appended without a span and keeps the view's default color. The span
            // covers only the SpannableString, from 0 to its length, which is the newline plus the
            // amount. For example, with a 2-character label and a 5-character formatted amount,
            // the colored range is 6 characters starting at builder index 2.
            findViewById<TextView>(R.id.tvOrder).text = SpannableStringBuilder().apply {
                append(ResUtils.string(R.string.betting_do_order))
                append(SpannableString("\n${MoneyFormat.format(item.total_bet_amount)}").apply {
                    setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }
            // This follows the same label, newline and tinted amount pattern as tvOrder. Here the
            // settled amount is colored with a fixed hex color parsed by Color.parseColor instead
            // of a theme resource.
            findViewById<TextView>(R.id.tvStatus).text = SpannableStringBuilder().apply {
                append(ResUtils.string(R.string.game_winning))
                append(SpannableString("\n${MoneyFormat.format(item.total_settle_amount)}").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#09BB07")),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
