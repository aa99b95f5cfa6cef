/*
 * Renders LiveRoomUser rows with an avatar, a nickname, a badge, a guard icon and an unban button.
 * Clicks on the button are passed to a callback supplied by the owner, together with the item and
 * the row's adapter position. The delegate changes no list data, so removing the row is left to
 * whoever owns the callback. The child views are looked up by id on every bind.
 */
package com.selreria.main.feature.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * onLiftBanClick is the only way this delegate reports a click.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class UserManageListItemViewDelegate(private val onLiftBanClick: (LiveRoomUser, Int) -> Unit) :
    ItemViewDelegate<LiveRoomUser, UserManageListItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomUser) {
        bind(holder, item)
    }

    fun bind(holder: ViewHolder, item: LiveRoomUser) {
        ImageLoader.loadImageWithPlaceholder(
            item.avatar,
            holder.itemView.findViewById(R.id.ivAvatar)
        )
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // adapterPosition is read when the click fires, not at bind time, so it reflects any moves
        // since the row was bound.
        holder.itemView.findViewById<NormalRoundedButton>(R.id.btnUnBan).clickWithTrigger {
            onLiftBanClick(item, holder.adapterPosition)
        }
        // The badge depends on both the user's type and vip values. How these values map to
        // images, and the guard value to an icon, is decided by ImageLoader.
        ImageLoader.loadUserBadge(item.type, item.vip,
            holder.itemView.findViewById<ImageView>(R.id.ivLevel))
        ImageLoader.loadGuardIcon(item.guard,
            holder.itemView.findViewById<ImageView>(R.id.ivGuard))
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.main_item_user_manage, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
