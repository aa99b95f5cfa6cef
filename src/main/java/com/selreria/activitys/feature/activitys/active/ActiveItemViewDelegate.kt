/*
 * Renders each ActiveItem as a row showing its content_pic image in ivActive and reports row
 * clicks through onItemClick. bindItem and createItemHolder are public, so other code can build
 * and bind these rows outside this delegate.
 */
package com.selreria.activitys.feature.activitys.active

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.R
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.active.ActiveItem
import com.selreria.theme.ui.widgets.clickWithTrigger
class ActiveItemViewDelegate(private val onItemClick: (item: ActiveItem, position: Int) -> Unit) :
    ItemViewDelegate<ActiveItem, ActiveItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        return createItemHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActiveItem) {
        bindItem(holder, item)
    }

    fun bindItem(holder: ViewHolder, item: ActiveItem) {
        ImageLoader.loadImage(item.content_pic, holder.itemView.findViewById(R.id.ivActive))
        //整个item的点击事件
        holder.itemView.clickWithTrigger {
            // The position is read when the click happens, not when the row is bound, so it
            // follows later moves of the row. It can be NO_POSITION (-1) if the row was just
            // removed.
            onItemClick(item, holder.adapterPosition)
        }
    }

    fun createItemHolder(context: Context, parent: ViewGroup): ViewHolder {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.activitys_item_active, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * The holder keeps no view references, so bindItem looks up ivActive on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
