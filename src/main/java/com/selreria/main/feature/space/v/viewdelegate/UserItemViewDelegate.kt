/*
 * Renders one LiveRoomUser per RecyclerView row for a multitype adapter. onCreateViewHolder
 * inflates the row layout into a plain ViewHolder, and onBindViewHolder fills the avatar,
 * nickname, gender icon, admin marker, level badge and guard icon from the item. The constructor
 * flag showUnbanButton sets the unban button's visibility alike for every row, and taps on that
 * button go to unbanCallback with the user and the row position.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class UserItemViewDelegate(
    private val showUnbanButton: Boolean = false,
    private val unbanCallback: ((user: LiveRoomUser, position: Int) -> Unit)? = null
) : ItemViewDelegate<LiveRoomUser, UserItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_user, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows are recycled, so every view is set here on each bind, and state from the previous user
     * is overwritten.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomUser) {
        ImageLoader.loadImage(item.avatar, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
        // 1 = male, 2 = female, anything else shows no gender icon
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            when (item.sex) {
                1 -> R.drawable.main_ic_male
                2 -> R.drawable.main_ic_female
                else -> 0
            },
            0
        )
        holder.itemView.findViewById<ImageView>(R.id.ivAdmin).visibility =
            if (item.isAdmin()) View.VISIBLE else View.GONE
        ImageLoader.loadUserBadge(item.type, item.vip, holder.itemView.findViewById<ImageView>(R.id.ivLevel))
        ImageLoader.loadGuardIcon(item.guard, holder.itemView.findViewById<ImageView>(R.id.ivGuard))
        holder.itemView.findViewById<NormalRoundedButton>(R.id.btnUnBan).visibility =
            if (!showUnbanButton) View.GONE else View.VISIBLE
        holder.itemView.findViewById<NormalRoundedButton>(R.id.btnUnBan).clickWithTrigger {
            // The position is read at tap time, not bind time, so it reflects any later moves; it
            // can be RecyclerView.NO_POSITION while the row is being removed.
            unbanCallback?.invoke(item, holder.adapterPosition)
        }
    }

    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
