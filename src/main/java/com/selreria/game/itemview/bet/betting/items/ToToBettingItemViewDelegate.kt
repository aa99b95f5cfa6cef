/*
 * A RecyclerView delegate for the multitype adapter that shows a bet option as a name plus odds
 * and toggles it on click. onCreateViewHolder and onBindViewHolder forward to the public
 * createViewHolder and bindViewHolder, which can also be called directly. The style flag is
 * applied once for each created view, while the selection, the texts and the click listener are
 * reset on every bind.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class ToToBettingItemViewDelegate(
    private val isBlackStyle: Boolean = false,
    private val onItemClick: ((BetItemInfo) -> Unit)?
) : ItemViewDelegate<BetItemInfo, ToToBettingItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        createViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: BetItemInfo) =
        bindViewHolder(holder, item)

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.game_wrap_name_odds_item_view,
            parent,
            false
        ).apply {
            // Without the black style, the layout's own text colours are kept.
            if (isBlackStyle) {
                val colorStateSelector =
                    context.resources.getColorStateList(R.color.game_selector_color_betting_item_black_style)
                findViewById<TextView>(R.id.tvName).setTextColor(colorStateSelector)
                findViewById<TextView>(R.id.tvOdds).setTextColor(colorStateSelector)
            }
        }
        return ViewHolder(itemView)
    }

    fun bindViewHolder(holder: ViewHolder, item: BetItemInfo) {
        holder.itemView.apply {
            findViewById<LinearLayout>(R.id.rootLayout).isSelected = item.isSelected
            findViewById<TextView>(R.id.tvOdds).isSelected = item.isSelected
            // The name text is the result of getLangOrEmpty for the key followed directly by
            // getBetDetail, with no separator.
            findViewById<TextView>(R.id.tvName).text = GameBetUtils.getLangOrEmpty(item.key) + item.getBetDetail()
            findViewById<TextView>(R.id.tvOdds).text = item.getFormatOdds()
            // The listener is set again on each bind so that it captures the current item; a click
            // flips isSelected on the bound item itself, updates both views, then passes the item
            // to onItemClick if one was given.
            setOnClickListener {
                item.isSelected = !item.isSelected
                findViewById<LinearLayout>(R.id.rootLayout).isSelected = item.isSelected
                findViewById<TextView>(R.id.tvOdds).isSelected = item.isSelected
                onItemClick?.invoke(item)
            }
        }
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)
}
