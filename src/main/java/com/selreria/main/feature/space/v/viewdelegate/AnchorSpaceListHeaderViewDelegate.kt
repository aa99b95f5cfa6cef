/*
 * Renders a header row in a MultiType list. onCreateViewHolder inflates the header layout, and
 * onBindViewHolder puts the constructor's fixed title in the title view and the bound String item
 * in the sum view. Every header bound by one delegate instance therefore shows the same title with
 * its own sum text.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AnchorSpaceListHeaderViewDelegate constructor(private val title: String) : ItemViewDelegate<String, AnchorSpaceListHeaderViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // findViewById runs on every bind because ViewHolder keeps no view references.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = title
        holder.itemView.findViewById<TextView>(R.id.tvSum).text = item

    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_anchor_space_list_header, parent, false))
    }


    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
