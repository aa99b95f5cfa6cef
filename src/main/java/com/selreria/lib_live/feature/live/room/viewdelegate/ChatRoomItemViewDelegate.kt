/*
 * Renders one ChatMessage as a styled row in the live room chat list. onCreateViewHolder inflates
 * the shared chat row layout, and onBindViewHolder passes the message to the companion
 * ChatMsgFormatter, then attaches a click that reports the message's show_id and position to the
 * caller's callback. The formatter picks the row background, then builds the text as a span chain
 * of badges, nickname and an action-dependent body, all produced by ChatSpanFactory. bindMessage
 * takes a plain TextView and Context, so it can format a message outside this adapter as well. A
 * message with no data or msg_body leaves the recycled row as it was.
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
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.ChatSkinDrawable
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 聊天室消息项视图代理
 * 纯展示功能，所有事件通过回调传递给外部处理
 */
class ChatRoomItemViewDelegate(
    private val onItemClick: (String, Int) -> Unit     // 整体点击回调, String: show_id, Int: position
) : ItemViewDelegate<ChatMessage, ChatRoomItemViewDelegate.ViewHolder>() {

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_live_room_chat_msg,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMessage) {
        holder.itemView.apply {
            // Returning here skips both the formatting and the click binding when data or msg_body
            // is null.
            val body = item.data?.msg_body ?: return
            ChatMsgFormatter.bindMessage(
                item,
                findViewById(R.id.tvMsg),
                context
            )
            // The click is rebound on every bind so it captures this item's show_id. The position
            // is read from adapterPosition when the click happens, so it reflects moves made since
            // binding, and it is RecyclerView.NO_POSITION (-1) if the row has been removed.
            holder.itemView.clickWithTrigger {
                // 具体处理逻辑由视图层决定
                val action = body.show_id
                onItemClick(action, holder.adapterPosition)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object ChatMsgFormatter {
        /**
         * Writes the background and the full span text of one message into tvMsg; the context is
         * used for the anchor and manager badge spans.
         */
        fun bindMessage(data: ChatMessage, tvMsg: TextView, context: Context) {
            // Repeats the null guard, so callers that reach bindMessage directly get the same
            // early return.
            val body = data.data?.msg_body ?: return
            tvMsg.apply {
                // 1. 设置背景
                if (body.is_anchor) {
                    setBackgroundResource(R.drawable.lib_live_shape_chat_msg_anchor_item_bg)
                } else if (data.action == MessageActionEnum.BARRAGE.value()) {
                    setBackgroundResource(R.drawable.lib_live_shape_chat_msg_barrage_item_bg)
                } else if (data.action == MessageActionEnum.SEND_MSG.value() && body.skin != null) {
                    // skin is nullable, so let unwraps it for ChatSkinDrawable; a SEND_MSG without
                    // a skin falls through to the default background.
                    body.skin?.let {
                        background = ChatSkinDrawable(it)
                    }
                } else {
                    setBackgroundResource(R.drawable.lib_live_shape_chat_msg_item_bg)
                }

                // 2. 构建消息内容
                text = SpannableStringBuilder().apply {
                    // Anchors get only the anchor badge. Other users get VIP, admin and guard
                    // badges in that order, and the VIP and guard spans are appended only when the
                    // factory returns non-null.
                    if (body.is_anchor) {
                        // 主播头衔
                        append(ChatSpanFactory.anchorIconSpan(context))
                    } else {
                        // VIP头衔
                        ChatSpanFactory.vipIconSpan(tvMsg, body.vip, body.type)?.let { append(it) }
                        // 管理员头衔
                        if (body.isAdmin()) {
                            append(ChatSpanFactory.managerIconSpan(context))
                        }
                        // 守护等级
                        ChatSpanFactory.guardIconSpan(tvMsg, body.guard)?.let { append(it) }
                    }

                    // 用户昵称
                    val nickSpan = when {
                        // Barrage messages use barrageNickSpan, and every other action uses
                        // nickSpan, with the same nickname, vip and anchor inputs.
                        data.action == MessageActionEnum.BARRAGE.value() -> {
                            ChatSpanFactory.barrageNickSpan(
                                body.nickname,
                                body.vip,
                                body.is_anchor
                            )
                        }
                        else -> ChatSpanFactory.nickSpan(
                            body.nickname,
                            body.vip,
                            body.is_anchor
                        )
                    }
                    append(nickSpan)
                    // 消息内容
                    append(
                        when {
                            // For ENTER, a guard gets gold text with the shine-enter string, and
                            // anyone else gets white text with the entered-room string; the empty
                            // array spread passes no format arguments.
                            data.action == MessageActionEnum.ENTER.value() -> {
                                val colorInt = if (data.data?.msg_body?.isGuard() == true)
                                    ResUtils.color(R.color.theme_colorGold) else
                                    ResUtils.color(R.color.theme_colorWhite)
                                val msg = if (data.data?.msg_body?.isGuard() == true)
                                    ResUtils.string(R.string.common_shine_enter)
                                else
                                    ResUtils.string(R.string.lib_live_entered_live_room, *emptyArray<Any>())
                                ChatSpanFactory.colorSpan(
                                    colorInt,
                                    msg
                                )
                            }
                            data.action == MessageActionEnum.ATTENTION.value() -> {
                                ChatSpanFactory.colorSpan(
                                    ResUtils.color(R.color.lib_live_textColorReportHint),
                                    ResUtils.string(R.string.lib_live_followed_anchor)
                                )
                            }
                            data.action == MessageActionEnum.GUARD.value() -> {
                                ChatSpanFactory.colorSpan(
                                    ResUtils.color(R.color.lib_live_textColorMsgGuard),
                                    ResUtils.string(R.string.lib_live_guarded_anchor)
                                )
                            }
                            // The barrage body is white and starts with a space, and content is
                            // inserted through the send-barrage-colon format string.
                            data.action == MessageActionEnum.BARRAGE.value() -> {
                                ChatSpanFactory.colorSpan(
                                    ResUtils.color(R.color.theme_colorWhite),
                                    " " + ResUtils.string(
                                        R.string.lib_live_send_barrage_colon,
                                        body.content
                                    )
                                )
                            }
                            else -> {
                                // Any other action, including SEND_MSG, colors content with the
                                // skin's text color when a skin exists, and with white otherwise.
                                body.skin?.let {
                                    ChatSpanFactory.colorSpan(
                                        it.getTextColor(),
                                        body.content
                                    )
                                } ?: ChatSpanFactory.colorSpan(
                                    ResUtils.color(R.color.theme_colorWhite),
                                    body.content
                                )
                            }
                        }
                    )
                }
            }
        }

    }

}
