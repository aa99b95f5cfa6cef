/*
 * Renders a ChatMessage as one line of live-room chat, choosing its text and color from the
 * message's action value. Each bind clears the TextView's compound drawables. It then walks a when
 * chain comparing item.action with MessageActionEnum values, and the first match wins.
 * Business-card, kick and push-success actions use resource strings, admin and mute actions
 * highlight the nickname, and the remaining actions show msg_body.content. A tap passes
 * msg_body.show_id and the position to onItemClick, but only when show_id is present.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Unlike the status delegate, the click callback here is required.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRoomTextItemViewDelegate(
    private val onItemClick: (userId: String, adapterPosition: Int) -> Unit
) : ItemViewDelegate<ChatMessage, ChatRoomTextItemViewDelegate.ViewHolder>() {

    /**
     * 关键字高亮
     */
    private fun highlightKeyword(view: TextView, data: String, keyword: String): SpannableString {
        // The message base is white and the nickname is recolored with the chat-name color.
        view.setTextColor(view.context.resources.getColor(R.color.theme_colorWhite))
        val spannableString = SpannableString(data)
        // An empty keyword, which the callers pass when nickname is null, matches at 0 and gives a
        // zero-length span that colors no characters.
        val start = spannableString.indexOf(keyword)
        if (start >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(view.context.resources.getColor(R.color.lib_live_textColorLiveRoomChatName)),
                start,
                start + keyword.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(
            R.layout.lib_live_item_live_room_chat_msg,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMessage) {
        holder.apply {
            // Compound drawables are reset to none at the start of each bind, so the message text
            // shows without any icon.
            itemView.apply {
                // 清除文字旁的图标
                itemView.findViewById<TextView>(R.id.tvMsg)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

                // 设置内容
                itemView.findViewById<TextView>(R.id.tvMsg).text = when {
                    // item.data and msg_body are read with safe calls, so a message without a body
                    // still reaches a branch instead of throwing.
                    item.action == MessageActionEnum.SEND_BUSINESS_CARD.value() -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.lib_live_textColorMsgSendCard))
                        ResUtils.string(
                            R.string.lib_live_anchor_send_business_card_to,
                            item.data?.msg_body?.nickname
                        )
                    }

                    item.action == MessageActionEnum.KICK.value() -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                        ResUtils.string(
                            R.string.lib_live_users_were_kicked,
                            item.data?.msg_body?.nickname
                        )
                    }

                    // The nickname is both formatted into the text and used as the keyword, so the
                    // highlighted range is the inserted name.
                    item.action == MessageActionEnum.ADMIN.value() -> {
                        highlightKeyword(
                            itemView.findViewById<TextView>(R.id.tvMsg),
                            ResUtils.string(
                                R.string.lib_live_users_set_admin,
                                item.data?.msg_body?.nickname
                            ),
                            item.data?.msg_body?.nickname ?: ""
                        )
                    }

                    // Mute messages follow the same nickname-highlight path as admin messages,
                    // only with a different template.
                    item.action == MessageActionEnum.SHUT_UP.value() -> {
                        highlightKeyword(
                            itemView.findViewById<TextView>(R.id.tvMsg),
                            ResUtils.string(
                                R.string.lib_live_users_shutup,
                                item.data?.msg_body?.nickname
                            ),
                            item.data?.msg_body?.nickname ?: ""
                        )
                    }

                    item.action == MessageActionEnum.LIVE_PUSH_SUCCESS.value() -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                        ResUtils.string(R.string.lib_live_live_start_success_msg)
                    }

                    // The content comes straight from the message. If it is null, the TextView is
                    // given null text and shows nothing.
                    item.action == MessageActionEnum.LIVE_PUSH_DISCONNECT.value() -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.lib_live_textColorNetNotFree))
                        item.data?.msg_body?.content
                    }

                    item.action == MessageActionEnum.LIVE_TIMING_MESSAGE.value() -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.lib_live_textColorChatMsgLiveTimingMessage))
                        item.data?.msg_body?.content
                    }

                    else -> {
                        // Any action not listed above, including unknown values, shows the raw
                        // content in white.
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                        item.data?.msg_body?.content
                    }
                }

                // 设置监听
                itemView.clickWithTrigger {
                    // With no show_id the tap is ignored. adapterPosition is taken at tap time.
                    item.data?.msg_body?.show_id?.let { onItemClick.invoke(it, adapterPosition) }
                }
            }
        }
    }

    /**
     * A plain holder, so views are found with findViewById on each bind.
     */
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
