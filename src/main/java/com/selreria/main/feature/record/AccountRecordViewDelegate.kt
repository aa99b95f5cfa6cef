/*
 * Binds AccountRecord items into rows of a multitype RecyclerView list. Each row shows a shortened
 * time, a type label and a signed, colored amount, and tapping it opens that record's details.
 * Views are looked up with findViewById on every bind rather than kept in the holder.
 */
package com.selreria.main.feature.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
class AccountRecordViewDelegate : ItemViewDelegate<AccountRecord, AccountRecordViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.main_item_account_record, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AccountRecord) {
        val time = item.dealed_at
        // Keeps the characters from index 5 on. A null or shorter time clears tvTime.
        if (time != null && time.length > 5) {
            // For example, an 11-character time keeps its last 6 characters.
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = time.substring(5)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = ""
        }
        // Content is appended after a dash only when it has text, as in "Deposit-Bank". With null
        // or empty content, only the type name shows.
        holder.itemView.findViewById<TextView>(R.id.tvType).text =
            item.type_name + if (item.content.isNullOrEmpty()) "" else "-" + item.content
        val amount = MoneyFormat.format(item.amount)
        // Uses the same sign rule as the details screen: direction 1 gives a minus and the expense
        // color, and anything else gives a plus and the income color.
        if (item.direction == null || item.direction != 1) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvMoney)
                .setTextColor(ResUtils.color(R.color.main_textColorIncome))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvMoney).text = "+$amount"
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvMoney)
                .setTextColor(ResUtils.color(R.color.main_textColorExpend))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvMoney).text = "-$amount"
        }
        // The listener is set again on every bind, so a recycled row opens the item it now shows
        // rather than the one it showed before.
        holder.itemView.clickWithTrigger {
            RouteNavigator.openAccountRecord(item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
