/*
 * Binds LiveCategory items for a MultiType adapter. onCreateViewHolder inflates the item layout
 * into a holder that keeps no view references, and onBindViewHolder looks the views up by id on
 * every bind to fill in the name and icon and set the tap.
 */
package com.selreria.main.feature.main.home.itemViewBinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * A live category on the home menu grid: its icon and name; a tap opens its live list.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class LiveCategoryItemViewDelegate : ItemViewDelegate<LiveCategory, LiveCategoryItemViewDelegate.ViewHolder>() {

    /**
     * The click action is set again on every bind, so a recycled holder opens the category it
     * currently shows rather than an earlier one.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LiveCategory) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        ImageLoader.loadImage(item.icon_uri, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
        holder.itemView.clickWithTrigger {
            RouteNavigator.openLiveList(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.main_item_live_category, parent, false)
        )

    /**
     * Holds only the item view, so each bind pays for its findViewById lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
