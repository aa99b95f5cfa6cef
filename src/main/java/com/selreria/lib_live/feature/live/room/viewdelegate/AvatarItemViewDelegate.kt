/*
 * Shows one avatar per list row. The delegate inflates the avatar row layout and, on each bind,
 * passes the bean's avatar and avatar_border to the UserAvatarView inside it. Rows have no click
 * handling and keep no state of their own.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.main.AvatarBean
import com.selreria.common.widgets.UserAvatarView
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AvatarItemViewDelegate : ItemViewDelegate<AvatarBean, AvatarItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_avatar, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AvatarBean) {
        // The view is looked up on every bind rather than cached in the ViewHolder.
        holder.itemView.findViewById<UserAvatarView>(R.id.uavAvatar).setAvatarWithFrame(item.avatar,item.avatar_border)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
