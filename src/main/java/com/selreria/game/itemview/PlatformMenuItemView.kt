/*
 * Inflates a platform menu row for each String item; binding sets nothing, so every row shows the
 * layout exactly as inflated, whatever the string.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class PlatformMenuItemView: ItemViewDelegate<String, PlatformMenuItemView.ViewHolder>() {
    private lateinit var context: Context

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // The field keeps the context from the most recent holder creation; being lateinit,
        // reading it before any creation throws.
        this.context = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.game_item_platform_menu, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {

    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
