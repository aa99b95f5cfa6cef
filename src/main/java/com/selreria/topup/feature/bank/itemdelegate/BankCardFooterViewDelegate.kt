/*
 * Renders an Int item as a list footer that shows the maximum number of bank cards that can be
 * added. Tapping the footer opens the account security screen through TopupRouter.
 * onCreateViewHolder inflates the footer layout. onBindViewHolder fills in the count and sets the
 * click action.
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
import com.selreria.topup.router.TopupRouter
import com.alberio.muf.plugin.ModuleAnnotation

// Footer con il numero massimo di carte bancarie aggiungibili.
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankCardFooterViewDelegate : ItemViewDelegate<Int, BankCardFooterViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        createViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: Int) = holder.bindFooter(item)

    private fun ViewHolder.bindFooter(maxBankCardNum: Int) {
        // The count is turned into a string and passed as the format argument of
        // topup_max_added_bank_cards.
        itemView.findViewById<TextView>(R.id.tvMaxCardNum).text =
            itemView.context?.getString(R.string.topup_max_added_bank_cards, maxBankCardNum.toString())

        // The click action is set again on every bind and does the same thing whatever the count
        // is.
        itemView.clickWithTrigger {
            TopupRouter.openAccountSecurity()
        }
    }

    private fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.topup_item_bank_card_footer, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
