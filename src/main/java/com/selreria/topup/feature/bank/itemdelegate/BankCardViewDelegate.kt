/*
 * Renders a linked BankCard as a card showing the bank name, a masked card number and a background
 * image. The number is masked down to its last four characters. The image is loaded from a URL
 * built from the configured public base URL and the card's icon path.
 */
package com.selreria.topup.feature.bank.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.alberio.muf.plugin.ModuleAnnotation

// Card del conto bancario collegato: nome banca, ultime quattro cifre e immagine.
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankCardViewDelegate : ItemViewDelegate<BankCard, BankCardViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        createViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: BankCard) = holder.bindCard(item)

    private fun ViewHolder.bindCard(item: BankCard) {
        itemView.findViewById<TextView>(R.id.tvName).text = item.bank_name
        // Example: a card_number of "6222021234567890" has length 16, so substring(12, 16) gives
        // "7890" and the text reads "**** **** **** 7890". A number shorter than four characters,
        // such as "12", is shown whole. A null number gives length 0, and the string template then
        // prints null.
        val cardNumberLength = item.card_number?.length ?: 0
        val lastFour =
            if (cardNumberLength >= 4) item.card_number?.substring(cardNumberLength - 4, cardNumberLength)
            else item.card_number
        itemView.findViewById<TextView>(R.id.tvBankCardNo).text = "**** **** **** $lastFour"

        // The base URL and the icon path are joined with a single slash and neither is trimmed, so
        // any slash already at the end of the base or the start of the icon is kept.
        val iconUrl = AppConfigHolder.domainConfig.getBossPublicUrl() + "/" + item.icon
        ImageLoader.loadImage(iconUrl, itemView.findViewById<ImageView>(R.id.ivBg))
    }

    private fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.topup_item_bank_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
