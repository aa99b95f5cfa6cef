/*
 * Binds one contributor cell inside a wish row's nested list: the avatar with a placeholder, the
 * number text, and a tap that hands the contributor's show_id to the callback given by the
 * enclosing row.
 */
package com.selreria.lib_live.ui.dialog.anchorwish.itemview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.anchorwish.WishContributor
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class WishContributorItemView(private val callback: (String) -> Unit) :
    ItemViewDelegate<WishContributor, RecyclerView.ViewHolder>() {
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(context, parent)
    }

    /**
     * The cast holds because onCreateViewHolder only creates this ViewHolder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: WishContributor) {
        bind(holder as ViewHolder, item)
    }

    @SuppressLint("SetTextI18n")
    fun bind(holder: ViewHolder, item: WishContributor) {
        ImageLoader.loadImageWithPlaceholder(
            item.avatar,
            holder.itemView.findViewById(R.id.ivContributor),
            R.drawable.common_ic_avatar_placeholder
        )
        holder.itemView.findViewById<TextView>(R.id.tvNumber).apply {
            // number is set as given, with no formatting.
            text = item.number
        }
        holder.itemView.clickWithTrigger {
            // Contributors without a show_id ignore the tap, so the callback never receives null.
            item.show_id?.let { callback.invoke(it) }
        }
    }

    fun inflateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the cell itself.
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_wish_contributor, parent, false)
        return ViewHolder(itemView)
    }
}
