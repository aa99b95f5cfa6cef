/*
 * Renders the chat line shown when a wish completes, from a WishFinishedMessage.Content item. Each
 * bind builds new text: the wish icon from ChatSpanFactory, followed by the
 * common_wish_complete_msg string filled with return_string. It then assigns that text and the
 * theme highlight color to tvMsg. The delegate has no fields.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.WishFinishedMessage
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_item_live_room_chat_msg.view.*

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
//氛围祈愿，完成祈愿
class ChatRoomWishCompleteItemViewDelegate : ItemViewDelegate<WishFinishedMessage.Content, ChatRoomWishCompleteItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        inflateViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: WishFinishedMessage.Content) =
        bindWishComplete(holder, item)

    private fun bindWishComplete(holder: ViewHolder, item: WishFinishedMessage.Content) {
        // A new builder is made on each bind, so earlier content never leaks into a recycled row.
        val builder = SpannableStringBuilder()
        // The icon is built with tvMsg's context and appended first, so it comes before the
        // message text.
        builder.append(ChatSpanFactory.wishIconSpan(holder.itemView.tvMsg.context))
        builder.append(ResUtils.string(R.string.common_wish_complete_msg, item.return_string))
        // The text is assigned only after the builder is complete, replacing whatever the recycled
        // row showed before.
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
