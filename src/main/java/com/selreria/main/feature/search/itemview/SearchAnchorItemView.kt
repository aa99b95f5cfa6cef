/*
 * Renders one anchor row in a multitype search result list. The adapter calls onCreateViewHolder,
 * which inflates the row layout into a plain ViewHolder, and then onBindViewHolder, which casts
 * both arguments and hands them to bindItem. bindItem fills in the framed avatar, the gender icon,
 * the nickname and the living badge. Tapping the row passes the anchor's show_id to the
 * constructor callback, while tapping the living badge opens the player directly.
 */
package com.selreria.main.feature.search.itemview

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
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.search.SearchAnchorItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.widgets.UserAvatarView
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 描述：搜索结果-主播item
 */
class SearchAnchorItemView(private val onItemClick: (show_id: String) -> Unit) : ItemViewDelegate<Any, RecyclerView.ViewHolder>() {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts assume this delegate is registered only for SearchAnchorItem and that the
        // holder came from inflateHolder; any other type throws ClassCastException.
        bindItem(holder as ViewHolder, item as SearchAnchorItem)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        return inflateHolder(context, parent)
    }

    fun bindItem(holder: ViewHolder, item: SearchAnchorItem) {
        val uavAvatar = holder.itemView.findViewById(R.id.uavAvatar) as UserAvatarView
        uavAvatar.setAvatarWithFrame(item.avatar, item.avatar_border)
        (holder.itemView.findViewById(R.id.tvName) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            when (item.sex) {
                1 -> {
                    R.drawable.lib_live_ic_live_room_man
                }
                2 -> {
                    R.drawable.lib_live_ic_live_room_girl
                }
                else -> {
                    0
                }
            },
            0
        )
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // A live_id of null or "0" means the anchor is not live, so the living icon and its player
        // shortcut are hidden.
        if (item.live_id != "0" && item.live_id != null) {
            // Visibility is set in both branches on every bind because row views are reused.
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.VISIBLE
            ImageLoader.loadResId(
                R.drawable.main_ic_living,
                holder.itemView.findViewById(R.id.ivLiving)
            )
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).clickWithTrigger {
                // Opens the player with a one-element list that holds only this live_id, starting
                // at index 0, under the SINGLE category.
                RouteNavigator.openLivePlayer(
                    arrayOf(LiveItem(live_id = item.live_id)), 0, LiveListCategoryParams(
                        category_id = LiveCategoryIdEnums.SINGLE.value()
                    )
                )
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE
        }
        // The listener is set again on each bind, so the callback gets this item's show_id rather
        // than one from an earlier bind of the same view.
        holder.itemView.clickWithTrigger {
            onItemClick(item.show_id)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    fun inflateHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root =
            LayoutInflater.from(context).inflate(R.layout.main_item_search_anchor, parent, false)
        return ViewHolder(root)
    }

}
