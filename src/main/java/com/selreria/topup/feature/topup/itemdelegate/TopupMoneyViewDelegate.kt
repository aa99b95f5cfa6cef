/*
 * Binds one top-up amount option, a TopUpTunnel.Btns, into a list row for a multitype adapter.
 * onCreateViewHolder inflates the row through createViewHolder, and onBindViewHolder fills it from
 * the item and wires its click. The row only mirrors item.isSelected, and what a click does is
 * left to the callback passed to the constructor.
 */
package com.selreria.topup.feature.topup.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 充值金额
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupMoneyViewDelegate(
    private val clickListener: ((position: Int, topupBtns: TopUpTunnel.Btns) -> Unit)? = null
) : ItemViewDelegate<TopUpTunnel.Btns, TopupMoneyViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopUpTunnel.Btns) {
        // The coin icon does not depend on the item, so the same currency icon is loaded on every
        // bind.
        ImageLoader.loadCurrencyIcon(holder.itemView.findViewById(R.id.ivCoinIcon))
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvMoney).text = item.diamond.toString()
        // A null or blank cash hides the price. Otherwise the price is shown as currency, a space,
        // the formatted cash and a trailing space. For example, currency "USD" with cash "4.99"
        // gives "USD " followed by MoneyFormat's output and a space. The view is made visible
        // again because a recycled row may have been hidden.
        if (item.cash.isNullOrBlank()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCash).visibility = View.GONE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCash).text =
                "${item.currency} ${MoneyFormat.format(item.cash)} "
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCash).visibility = View.VISIBLE
        }
        holder.itemView.isSelected = item.isSelected
        // The position is read when the click happens, not at bind time, so it follows later
        // moves. It can be RecyclerView.NO_POSITION if the row is no longer bound.
        holder.itemView.clickWithTrigger {
            clickListener?.invoke(holder.adapterPosition, item)
        }
    }

    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * attachToRoot is false so the RecyclerView attaches the row itself, while the layout params
     * still come from parent.
     */
    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.topup_item_topup_money, parent, false)
        return ViewHolder(view)
    }
}
