/*
 * Binds one gift row of the backpack list, showing its name and icon_uri image and a used label
 * only when the status is HAS_USED. It sets no click listener, so a gift row never reaches
 * onChangeUseStatus.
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
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.activitys_item_backpack_gift.view.*

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackGiftViewDelegate : ItemViewDelegate<BackpackItemBean, BackpackGiftViewDelegate.ViewHolder>() {
    
    
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.activitys_item_backpack_gift, parent, false)
        return ViewHolder(root)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, item: BackpackItemBean) {
        val itemView = holder.itemView
        
        // The label is hidden again in the else branch because a recycled row can still be VISIBLE
        // from the item it showed before.
        if (item.status == ItemUsage.HAS_USED.getValue()) {
            itemView.tvState.visibility = View.VISIBLE
            itemView.tvState.text = ResUtils.string(R.string.activitys_used)
        } else {
            itemView.tvState.visibility = View.GONE
        }
        
        itemView.tvName.text = item.name
        ImageLoader.loadImage(item.icon_uri, itemView.ivIcon)
    }
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    
}
