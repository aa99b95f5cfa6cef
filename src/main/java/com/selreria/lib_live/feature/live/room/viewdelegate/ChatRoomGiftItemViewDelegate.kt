/*
 * Renders a gift chat message as a line of icons and a nickname, and reports taps with the
 * message's show_id and the row's adapter position. The line is built in a fixed order: VIP icon,
 * manager icon, guard icon, nickname, then the gift's icon. Each optional icon is skipped when it
 * does not apply.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRoomGiftItemViewDelegate(
    private val onItemClick: (String, Int) -> Unit
) : ItemViewDelegate<GiftMessage.GiftContent, ChatRoomGiftItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GiftMessage.GiftContent) {
        val context = holder.itemView.context
        val builder = SpannableStringBuilder()
        // vipIconSpan and guardIconSpan may return null, and that icon is then left out. The
        // manager icon depends only on isAdmin.
        val vipSpan = ChatSpanFactory.vipIconSpan(holder.itemView.findViewById(R.id.tvMsg), item.vip, item.type)
        if (vipSpan != null) {
            builder.append(vipSpan)
        }
        if (item.isAdmin()) {
            builder.append(ChatSpanFactory.managerIconSpan(context))
        }
        val guardSpan = ChatSpanFactory.guardIconSpan(holder.itemView.findViewById(R.id.tvMsg), item.guard)
        if (guardSpan != null) {
            builder.append(guardSpan)
        }
        builder.append(ChatSpanFactory.nickSpan(item.nickname, item.vip))
        // The gift icon is appended with no null check here. A null gift passes a null URI to
        // giftIconSpan.
        builder.append(ChatSpanFactory.giftIconSpan(holder.itemView.findViewById(R.id.tvMsg), item.gift?.icon_uri))
        holder.itemView.findViewById<TextView>(R.id.tvMsg).text = builder
        // No movement method is set, so taps go to the whole row. The position is read at tap time
        // and may be NO_POSITION after the row is removed.
        holder.itemView.clickWithTrigger {
            onItemClick(item.show_id, holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
