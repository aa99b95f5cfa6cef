/*
 * Binds one row of a bet-records list. onCreateViewHolder inflates the row and keeps the context.
 * onBindViewHolder fills the title, status, amount and bet-info line, and takes the info line from
 * buildGameSubText. The constructor's itemStyle sets the title and info text colors, and
 * onItemClick gets the record's order_id when the row is tapped. The order status decides whether
 * the row shows a colored status text or a flag image.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.BetsRecordsBean
import com.selreria.game.bean.enums.OrderStatusEnum
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
class BetsRecordsDialogItemView(
    private val itemStyle: Int,
    private val onItemClick: (String) -> Unit
) : ItemViewDelegate<BetsRecordsBean, BetsRecordsDialogItemView.ViewHolder>() {

    private var context: Context? = null

    /**
     * A new builder is made on every call, so text from an earlier row can never carry over into
     * this one.
     */
    private fun buildGameSubText(bean: BetsRecordsBean): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // A null game_sub leaves the text empty. Entries are split on ";" and blank ones are
        // skipped. Each kept entry is run through getLangText, and a comma goes before every entry
        // except the first one shown, so "a;b" shows as "A,B".
        bean.game_sub?.split(";")?.forEachIndexed { index, item ->
            if (item.isNotBlank()) {
                if (builder.isNotEmpty()) builder.append(",")
                builder.append(GameBetUtils.getLangText(item))
            }
        }
        return builder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The view is inflated against the parent with attachToRoot false, so it gets the parent's
     * layout params and RecyclerView attaches it later.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.game_item_bets_records_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetsRecordsBean) {
        holder.itemView.apply {
            // itemStyle 1 turns the title and info white, and any other value uses the theme's
            // primary and tertiary text colors.
            when (itemStyle) {
                1 -> {
                    findViewById<TextView>(R.id.tvBetTitle).setTextColor(Color.WHITE)
                    findViewById<TextView>(R.id.tvBetInfos).setTextColor(Color.WHITE)
                }
                else -> {
                    findViewById<TextView>(R.id.tvBetTitle)
                        .setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                    findViewById<TextView>(R.id.tvBetInfos)
                        .setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                }
            }
            // The click handler is set again on every bind, so it reads the order_id of the item
            // bound now and not of an earlier one. A record with a null order_id does nothing when
            // tapped.
            clickWithTrigger {
                item.order_id?.let {
                    onItemClick.invoke(it)
                }
            }
        }

        // getLangString translates game_type, and the round number goes in parentheses. For
        // example, a translated type "Dice" with game_number 1024 shows as "Dice(1024)".
        val betTitle = "${GameBetUtils.getLangString(item.game_type)}(${item.game_number})"
        holder.itemView.findViewById<TextView>(R.id.tvBetTitle).text = betTitle
        holder.itemView.findViewById<TextView>(R.id.tvBetState)
            .text = GameBetUtils.getOrderStatusText(item.status)
        holder.itemView.findViewById<TextView>(R.id.tvBetAmount).text = item.total_cost
        // Both views are reset before the status switch. A recycled row may still hide the status
        // text or show the flag from a winning or losing record bound before.
        holder.itemView.findViewById<TextView>(R.id.tvBetState).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.GONE
        // Each pending, refund, cancelled or failed status keeps the text visible and sets its own
        // text color. Any other status leaves the text visible, and its color is not set here.
        when (item.status) {
            OrderStatusEnum.NOT_lOTTERY.value() -> {
                //未开奖
                holder.itemView.findViewById<TextView>(R.id.tvBetState)
                    .setTextColor(Color.parseColor("#5E9CFF"))
            }
            // A won or lost order hides the status text and shows a flag image in its place. Only
            // the image resource differs between these two branches.
            OrderStatusEnum.WINNING.value() -> {
                //已中奖
                holder.itemView.findViewById<TextView>(R.id.tvBetState).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivFlag)
                    .setImageResource(R.mipmap.icon_prize_paid)
            }
            OrderStatusEnum.NOT_WINNING.value()-> {
                //未中奖
                holder.itemView.findViewById<TextView>(R.id.tvBetState).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivFlag)
                    .setImageResource(R.mipmap.icon_prize_not_paid)
            }
            OrderStatusEnum.DRAW_AWARD_REFUND.value()-> {
                //开奖退款
                holder.itemView.findViewById<TextView>(R.id.tvBetState)
                    .setTextColor(Color.parseColor("#09BB07"))
            }
            OrderStatusEnum.CANCEL.value()-> {
                //已取消
                holder.itemView.findViewById<TextView>(R.id.tvBetState)
                    .setTextColor(Color.parseColor("#999999"))
            }
            OrderStatusEnum.FAILED.value()-> {
                //投注失败
                holder.itemView.findViewById<TextView>(R.id.tvBetState)
                    .setTextColor(Color.parseColor("#FF5656"))
            }
        }
        //显示投注信息
        holder.itemView.findViewById<TextView>(R.id.tvBetInfos).text = buildGameSubText(item)
    }
}
