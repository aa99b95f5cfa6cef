/*
 * Renders an IssuingBank as a row with its name and passes the tapped bank to the onClick callback
 * given by its owner. SelectBankActivity uses that callback to return the chosen bank as its
 * result.
 */
package com.selreria.topup.feature.bank.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.IssuingBank
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankItemDelegate(
    private val onClick: (IssuingBank) -> Unit
) : ItemViewDelegate<IssuingBank, BankItemDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        createViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: IssuingBank) = holder.bindItem(item)

    /**
     * The click listener is set again on each bind and captures the bank bound at that moment, so
     * a recycled row reports the bank it currently shows, not an earlier one.
     */
    private fun ViewHolder.bindItem(bank: IssuingBank) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = bank.name
        itemView.clickWithTrigger { onClick(bank) }
    }

    private fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.topup_item_issue_bank, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
