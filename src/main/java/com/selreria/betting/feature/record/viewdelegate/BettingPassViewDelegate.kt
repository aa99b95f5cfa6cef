/*
 * Binds a BettingItem record card and adds a nested, expandable RecyclerView that lists the item's
 * detail entries. The shared record fields go to bindItem with the same style. bind applies the
 * item's isExpanded flag through applyExpandState. A click on the status view flips that flag on
 * the item and reapplies it, so the expand state lives in the data, not the view, and survives
 * recycling. The nested list uses a MultiTypeAdapter that registers BettingPassItemViewDelegate
 * with this delegate's style. When style is 1, inflateViewHolder restyles the layout once, when
 * each holder is created.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@Suppress("NAME_SHADOWING")
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BettingPassViewDelegate(private val style: Int?) : BettingRecordDelegate<BettingItem, RecyclerView.ViewHolder>() {
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Sets an up or down arrow as the status text's end drawable. When expanded, it gives the list
     * a MultiTypeAdapter, loads the details into it and refreshes everything, then shows the list.
     * When collapsed, it leaves the adapter and items untouched and only sets the list to GONE.
     */
    private fun applyExpandState(
        expanded: Boolean,
        details: List<BettingItem.BettingDetails>?,
        list: RecyclerView,
        tvStatus: TextView
    ) {
        val arrowRes =
            if (expanded) R.drawable.betting_ic_record_up_arrow else R.drawable.betting_ic_record_down_arrow
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowRes, 0)

        val state = if (expanded) View.VISIBLE else View.GONE
        if (expanded) {
            // An adapter already on a recycled list is reused, so the delegate is registered only
            // once per list rather than on every toggle or bind.
            var adapter = list.adapter as? MultiTypeAdapter
            if (adapter == null) {
                adapter = MultiTypeAdapter()
                adapter.register(
                    BettingItem.BettingDetails::class.java,
                    BettingPassItemViewDelegate(style = style)
                )
            }
            list.adapter = adapter
            // A null detail list becomes empty, so an expanded card then shows an empty nested
            // list.
            adapter.items = details ?: emptyList()
            adapter.notifyDataSetChanged()
        }
        list.visibility = state
    }


    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): RecyclerView.ViewHolder = inflateViewHolder(context, parent)

    /**
     * The cast holds because onCreateViewHolder returns inflateViewHolder's result, which is
     * always this class's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: BettingItem) {
        bind(holder as ViewHolder, item)
    }

    fun bind(holder: ViewHolder, item: BettingItem) {
        val itemView = holder.itemView
        val tvStatus = itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
        val tvProfit = itemView.findViewById<TextView>(R.id.tvProfit)
        val tvMoney = itemView.findViewById<TextView>(R.id.tvMoney)
        val tvOrder = itemView.findViewById<TextView>(R.id.tvOrder)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val cvBg = itemView.findViewById<CardView>(R.id.cvBg)

        bindItem(item, tvStatus, tvProfit, tvMoney, tvOrder, tvTime, cvBg, style)
        val expanded = item.isExpanded
        val detail = item.detail
        val list = itemView.findViewById<RecyclerView>(R.id.rvExpandBetting)
        // The stored state is applied on every bind, so a recycled card shows this item's arrow
        // and list before any click.
        applyExpandState(expanded, detail, list, tvStatus)
        // The listener is set again on each bind and captures the current item. Toggling therefore
        // changes the row now shown, and the new value persists when the row is rebound later.
        itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
            .clickWithTrigger {
                item.isExpanded = !item.isExpanded
                // The lambda re-reads the views and the item's current values at click time,
                // rather than the values captured when the row was bound.
                this@BettingPassViewDelegate.run {
                    applyExpandState(
                        expanded = item.isExpanded,
                        details = item.detail,
                        list = itemView.findViewById<RecyclerView>(R.id.rvExpandBetting),
                        tvStatus = itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
                    )
                }
            }
    }

    fun inflateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.betting_item_betting_pass, parent, false)
        )
        val itemView = holder.itemView
        // In style 1 the title color changes, time and order are hidden, and the divider loses its
        // side margins. The profit text is pinned to the parent's end and aligned with the top of
        // the money text.
        if (style == 1) {
            itemView.findViewById<TextView>(R.id.tvTitle)
                .setTextColor(ResUtils.color(R.color.betting_live_room_item_record_league))
            itemView.findViewById<TextView>(R.id.tvTime).isVisible = false
            itemView.findViewById<TextView>(R.id.tvOrder).isVisible = false
            val line = itemView.findViewById<View>(R.id.viewPartingLine)
            (line.layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart = 0
                marginEnd = 0
                // Reassigning layoutParams makes the view request a new layout; changing the
                // fields alone would not.
                line.layoutParams = this
            }
            val tvProfit = itemView.findViewById<TextView>(R.id.tvProfit)
            (tvProfit.layoutParams as ConstraintLayout.LayoutParams).apply {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = itemView.findViewById<TextView>(R.id.tvMoney).id
                tvProfit.layoutParams = this
            }
        }
        return holder
    }
}
