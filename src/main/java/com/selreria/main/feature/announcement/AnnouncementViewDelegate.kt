/*
 * Turns each Announcement into a row of the main_item_announcement layout: onCreateViewHolder
 * inflates the row, and onBindViewHolder writes the title, the formatted send time and the content
 * into its three TextViews.
 */
package com.selreria.main.feature.announcement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AnnouncementViewDelegate : ItemViewDelegate<Announcement, AnnouncementViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params resolve against it.
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_announcement, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Announcement) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // created_at is inserted into the main_send_time format string instead of being shown raw.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = ResUtils.string(R.string.main_send_time, item.created_at)
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
    }

    /**
     * Holds no view references, so each bind looks the TextViews up again with findViewById.
     */
    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
