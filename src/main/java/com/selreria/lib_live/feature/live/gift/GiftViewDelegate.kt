/*
 * Binds a Gift to a fixed-width grid cell for the MultiType adapter, showing price, name with a
 * hot flag, guard and type badges, icons and selection state. Clicks go to the callback together
 * with the holder's adapter position.
 */
package com.selreria.lib_live.feature.live.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_gift.view.*

class GiftViewDelegate(
    val itemWidth: Int,
    val onClick: (Gift, position: Int) -> Unit
) : ItemViewDelegate<Gift, GiftViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Gift) {
        holder.itemView.run {
            // INVISIBLE rather than GONE keeps the cell height when a backpack gift or a null
            // price hides the price.
            this.groupPrice.visibility =
                if (item.price != null && item.backpack_id.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
            this.tvName.text = item.name
            this.tvPrice.text = MoneyFormat.formatKM(item.price)
            // A resource id of 0 leaves the left drawable empty.
            this.tvName.setCompoundDrawablesWithIntrinsicBounds(
                if (item.is_hot == "1") R.drawable.lib_live_ic_hot_gift_flag else 0,
                0,
                0,
                0
            )
            this.ivGuardFlag.visibility = if (item.is_guard=="1") View.VISIBLE else View.GONE
            // Types "2" and "3" get the luxury and global badges; any other type clears the image
            // with 0.
            this.ivTypeFlag.setImageResource(
                when (item.type) {
                    "2" -> R.drawable.lib_live_ic_luxury_gift_flag
                    "3" -> R.drawable.lib_live_ic_global_gift_flag
                    else -> 0
                }
            )
            ImageLoader.loadCurrencyIcon(ivCoin)
            ImageLoader.loadImage(item.icon_uri, viewGift)
            // Mirrors the flag that GiftListViewModel toggles and re-posts.
            isSelected = item.isSelected
            clickWithTrigger {
                // The position is read at click time, not at bind, so it follows the item's
                // current place.
                onClick(item, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_gift, parent, false)
                .apply {
                    // Inflating with the parent supplies layout params, whose width is then forced
                    // to itemWidth.
                    layoutParams.width = itemWidth
                })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
