/*
 * Binds one row with an expiry line, a use or cancel-use label and a preview image. Clicks on rows
 * that have not expired call onItemClick with the item and its current adapter position. Rows that
 * have expired show no label and take no clicks.
 */
package com.selreria.activitys.feature.backpack.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.R
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.type.ItemUsage
import com.selreria.common.cache.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.activitys_item_backpack_mount.view.*

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackMountViewDelegate(
        private val onItemClick: (item: BackpackItemBean, position: Int) -> Unit
) : ItemViewDelegate<BackpackItemBean, BackpackMountViewDelegate.ViewHolder>() {
    
    
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.activitys_item_backpack_mount, parent, false)
        return ViewHolder(root)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, item: BackpackItemBean) {
        val itemView = holder.itemView
        
        // Expired is checked before never-expires, so an expired item shows the expired text
        // whatever it would otherwise show; only when neither holds is the raw term_of string put
        // into the expiration text.
        itemView.tvExpirationDate.text = ResUtils.string(R.string.activitys_expiration_colon, item.run {
            if (isExpired()) ResUtils.string(R.string.common_expired) else if (isNeverExpires()) ResUtils.string(R.string.activitys_permanent_validity) else term_of
        })
        
        // Expired items get no use or cancel button, and any click listener from an earlier bind is cleared.
        if (item.isExpired()) {
            itemView.tvStatus.visibility = View.GONE
            itemView.setOnClickListener(null)
        } else {
            itemView.tvStatus.visibility = View.VISIBLE
            // Text and color are both set on every bind, so a recycled row never keeps the style
            // of its previous item; in-use rows show cancel-use in the tertiary color, others show
            // use in the high-primary color.
            if (item.status == ItemUsage.IN_USE.getValue()) {
                itemView.tvStatus.text = ResUtils.string(R.string.activitys_cancel_use)
                itemView.tvStatus.setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
            } else {
                itemView.tvStatus.text = ResUtils.string(R.string.activitys_use)
                itemView.tvStatus.setTextColor(ResUtils.color(R.color.theme_textColorHighPrimary))
            }
            
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves; for a row already removed from the adapter it is
            // RecyclerView.NO_POSITION.
            itemView.clickWithTrigger { onItemClick.invoke(item, holder.adapterPosition) }
        }
        
        // The image comes from prcview, the same field useItem copies into avatar_border for
        // picture-frame items.
        ImageLoader.loadImage(item.prcview, itemView.ivIcon)
    }
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    
}
