/*
 * Renders the chat line for a wish refresh, from a WishRefreshMessage.Content item. Each bind
 * builds new text: the wish icon from ChatSpanFactory, followed by the common_wish_contribute_msg
 * string filled with the item's nickname and name. It then assigns that text and the theme
 * highlight color to tvMsg. The delegate has no fields.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.WishRefreshMessage
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_item_live_room_chat_msg.view.*

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
//氛围祈愿，刷新祈愿进度
class ChatRoomWishItemViewDelegate : ItemViewDelegate<WishRefreshMessage.Content, ChatRoomWishItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        inflateViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: WishRefreshMessage.Content) =
        bindWishRefresh(holder, item)

    private fun bindWishRefresh(holder: ViewHolder, item: WishRefreshMessage.Content) {
        // A new builder is made on each bind, so earlier content never leaks into a recycled row.
        val builder = SpannableStringBuilder()
        // The icon is built with tvMsg's context and appended first, so it comes before the
        // message text.
        builder.append(ChatSpanFactory.wishIconSpan(holder.itemView.tvMsg.context))
        builder.append(ResUtils.string(R.string.common_wish_contribute_msg, item.nickname, item.name))
        holder.itemView.tvMsg.text = builder
        // The color is set on every bind, so this message always renders in the theme highlight
        // color, even in a recycled row.
        holder.itemView.tvMsg.setTextColor(ResUtils.color(R.color.theme_textColorHighlight))
    }

    private fun inflateViewHolder(context: Context, parent: ViewGroup) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
    )

    @ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
