/*
 * Binds rows of a conversation list, where each MessageUser is either the system-message entry or
 * a conversation with a user. The bind first sets the unread badge, then fills either a fixed
 * system avatar and title or the user's avatar, nickname and anchor badge. Last, it attaches a
 * click handler that reports the row and hides the badge.
 */
package com.selreria.lib_live.feature.live.message.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.user.MessageUser
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * The optional onItemClick callback receives the bound item as a User, along with the adapter
 * position read at click time.
 */
internal class MessageItemViewDelegate(
    private val fragment: Fragment,
    val onItemClick: ((data: User, position: Int) -> Unit)?,
) : ItemViewDelegate<MessageUser, MessageItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.lib_live_item_message, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: MessageUser
    ) {
        // Only have_unread equal to 1 shows the badge, with its text emptied so no count appears.
        // Any other value hides it.
        if (item.have_unread == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).visibility = View.GONE
        }
        // The system entry uses a fixed icon and title and clears the name's end drawable. That
        // stops a recycled user row from keeping its anchor icon.
        if (item.isSysMsg) {
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                .setImageResource(R.drawable.lib_live_ic_sys_msg)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text =
                ResUtils.string(R.string.lib_live_sys_msg)
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.time
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.time
            ImageLoader.loadImageWithPlaceholder(item.avatar, holder.itemView.findViewById(R.id.ivAvatar))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text =
                item.nickname
            // Anchors get the anchor icon after their name. Everyone else gets id 0, which removes
            // any icon left over from recycling.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (item.type == UserTypeEnum.ANCHOR.value())
                        R.drawable.common_ic_anchor
                    else 0, 0
                )
        }
        // The handler is set again on each bind, so it captures the item currently shown in this
        // holder.
        holder.itemView.clickWithTrigger {
            onItemClick?.invoke(item, holder.adapterPosition)
            // Only the view is hidden here and item.have_unread is left as it is. A later rebind
            // of the same data shows the badge again unless the caller changes that data.
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
