/*
 * Binds User items into rows of an admin list. Each row shows the user's nickname placed into a
 * string resource, and clicking the row opens the room management screen for that user through
 * RouteNavigator. The MultiType callbacks only forward to the public createViewHolder and bind
 * methods, so the same inflation and binding can be reused outside this delegate.
 */
package com.selreria.main.feature.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

//管理员列表
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RoomManagerViewDelegate : ItemViewDelegate<User, RoomManagerViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: User) {
        bind(holder, item)
    }

    fun bind(holder: ViewHolder, item: User) {
        // The nickname fills the format argument of main_anchor_live_room rather than being shown
        // raw.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text =
            ResUtils.string(R.string.main_anchor_live_room, item.nickname)
        holder.itemView.clickWithTrigger {
            RouteNavigator.openAnchorRoomManage(item)
        }
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // With attachToRoot set to false, the parent supplies layout params while RecyclerView
        // attaches the view itself.
        val itemView =
            LayoutInflater.from(context)
                .inflate(R.layout.main_item_room_manager, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
