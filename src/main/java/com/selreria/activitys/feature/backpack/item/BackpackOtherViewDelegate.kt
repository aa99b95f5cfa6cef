/*
 * Binds one row for any other item type with its name, desc and a used label, and loads no image.
 * It sets no click listener, so these rows are display only.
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
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.activitys_item_backpack_other.view.*

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackOtherViewDelegate : ItemViewDelegate<BackpackItemBean, BackpackOtherViewDelegate.ViewHolder>() {
    
    
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.activitys_item_backpack_other, parent, false)
        return ViewHolder(root)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, item: BackpackItemBean) {
        val itemView = holder.itemView
        
        itemView.tvName.text = item.name
        itemView.tvDetails.text = item.desc
        // The label is hidden in the else branch because a recycled row could still show it from
        // an earlier HAS_USED item.
        if (item.status == ItemUsage.HAS_USED.getValue()) {
            itemView.tvState.text = ResUtils.string(R.string.activitys_used)
            itemView.tvState.visibility = View.VISIBLE
        } else {
            itemView.tvState.visibility = View.GONE
        }
    }
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    
}
