/*
 * Binds a RoomGuard.GuardItem into the lib_live_item_guard row of a multitype RecyclerView list.
 * onCreateViewHolder inflates the layout without attaching it to parent, and onBindViewHolder
 * fills the name, sex icon, amount, user badge, guard icon and avatar frame on every bind. Unlike
 * GuardFirstItemViewDelegate, it shows a plain formatted amount plus a guard icon, and it takes
 * its click callback through the constructor.
 */
package com.selreria.lib_live.feature.live.guard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.widgets.UserAvatarView
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GuardItemViewDelegate(private val onItemClick: (String) -> Unit) : ItemViewDelegate<RoomGuard.GuardItem, GuardItemViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RoomGuard.GuardItem) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: ViewHolder, item: RoomGuard.GuardItem) {
        holder.itemView.apply {
            findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
            // Only sex 1 selects the man icon in the right drawable slot; null falls back to 0 and
            // gets the girl icon, as does any other value.
            findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if ((item.sex ?: 0) == 1) R.drawable.lib_live_ic_live_room_man else R.drawable.lib_live_ic_live_room_girl,
                0
            )
            // Plain formatted amount with no label prefix or spans.
            findViewById<TextView>(R.id.tvMoney).text =
                MoneyFormat.format(item.gift_money.toString())
            ImageLoader.loadUserBadge(item.type,item.vip,findViewById<ImageView>(R.id.ivLevel))
            // The guard level icon is drawn from item.guard into ivGuard, a view the first-row
            // layout does not fill.
            ImageLoader.loadGuardIcon(item.guard,findViewById<ImageView>(R.id.ivGuard))
            findViewById<UserAvatarView>(R.id.uavAvatar).setAvatarWithFrame(item.avatar, item.avatar_border)
            // Items without a show_id ignore clicks; otherwise the constructor's onItemClick gets
            // the id.
            clickWithTrigger {
                item.show_id?.let { onItemClick.invoke(it) }
            }
        }
    }

    private fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_guard, parent, false)
        )
    }
}
