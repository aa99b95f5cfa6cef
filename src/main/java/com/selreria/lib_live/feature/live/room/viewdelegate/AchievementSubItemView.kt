/*
 * Shows achievement entries in a RecyclerView list through the multitype ItemViewDelegate
 * contract. Each row loads the entry's icon from its icon URI, and a tap reports the entry and the
 * row's current adapter position to the callback given at construction.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.achieve.UserAchievedInfoBean
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AchievementSubItemView(private val onItemClick: (UserAchievedInfoBean, Int) -> Unit) :
    ItemViewDelegate<UserAchievedInfoBean, AchievementSubItemView.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_achievement_sub, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: UserAchievedInfoBean) {
        ImageLoader.loadImage(item.icon_uri, holder.itemView.findViewById<ImageView>(R.id.ivAchievement))

        // The listener is set again on every bind, so a recycled row reports its new item. The
        // position is read at tap time and can be RecyclerView.NO_POSITION if the row was removed.
        holder.itemView.clickWithTrigger {
            onItemClick(item, holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
