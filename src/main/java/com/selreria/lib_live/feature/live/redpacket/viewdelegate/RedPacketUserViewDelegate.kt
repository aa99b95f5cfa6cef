/*
 * Renders one row of a red packet recipient list in a multitype RecyclerView. onCreateViewHolder
 * inflates the row layout into a plain ViewHolder that holds no view references. onBindViewHolder
 * fills the row from a RedPacketStatusDetails.RedPacketUser, reaching the views through synthetic
 * properties on itemView.
 */
package com.selreria.lib_live.feature.live.redpacket.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_item_red_packet_user.view.*

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RedPacketUserViewDelegate : ItemViewDelegate<RedPacketStatusDetails.RedPacketUser, RedPacketUserViewDelegate.ViewHolder>() {

    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: RedPacketStatusDetails.RedPacketUser) {
        holder.itemView.apply {
            tvName.text = item.nickname
            // A sex of 1 shows the man icon and 2 shows the girl icon. Any other value passes 0,
            // which sets no end drawable, so a recycled row drops the icon left by the previous
            // user.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, when (item.sex) {
                1 -> R.drawable.lib_live_ic_live_room_man
                2 -> R.drawable.lib_live_ic_live_room_girl
                else -> 0
            }, 0)

            ImageLoader.loadImageWithPlaceholder(item.avatar, ivAvatar)
            ImageLoader.loadUserBadge(item.type, item.vip, ivLevel)
            ImageLoader.loadGuardIcon(item.guard, ivGuard)
            // This is assigned on every bind, true or false, so a recycled row never keeps an
            // admin badge that belongs to another user.
            ivManger.isVisible = item.isAdmin()

            tvAmount.text = MoneyFormat.format(item.amount)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_red_packet_user, parent, false)
        return ViewHolder(view)
    }

}
