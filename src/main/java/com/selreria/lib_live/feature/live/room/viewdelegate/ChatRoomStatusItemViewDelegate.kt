/*
 * Turns a chat-room connection status into one line of the live-room chat list, using the same
 * chat message layout as the other chat rows. onBindViewHolder picks the text and color for each
 * status. For DISCONNECT and ERROR it goes through highlightKeyword so the retry word stands out,
 * and the wording depends on whether anchorState currently holds true. A tap on the row reaches
 * onItemClick only for the statuses whose text offers a retry, and it passes an empty user id with
 * the holder's position.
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
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Both constructor arguments are optional. A null anchorState makes isAnchor() false, so the
 * audience wording is used, and a null onItemClick turns taps into no-ops.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRoomStatusItemViewDelegate(
    private var anchorState: MutableLiveData<Boolean>? = null,
    private val onItemClick: ((userId: String, adapterPosition: Int) -> Unit)? = null
) : ItemViewDelegate<ChatRoomConnectStatusEnum, ChatRoomStatusItemViewDelegate.ViewHolder>() {

    /**
     * 关键字高亮
     */
    private fun highlightKeyword(
        view: TextView,
        data: String,
        keyword: String
    ): SpannableString {
        // The whole TextView is set to the warning color first, and the span below recolors only
        // the keyword. The rest of the message therefore stays warning-colored.
        view.setTextColor(view.context.resources.getColor(R.color.lib_live_textColorMsgWarning))
        val spannableString = SpannableString(data)
        // Only the first occurrence is found. For "Disconnected, tap Retry" with keyword "Retry",
        // start is 18 and the span covers 18 to 23.
        val start = spannableString.indexOf(keyword)
        // When the keyword is absent, indexOf returns -1 and the string comes back unstyled,
        // showing only the warning color set above.
        if (start >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(view.context.resources.getColor(R.color.lib_live_textColorMsgError)),
                start,
                start + keyword.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * 是否主播
     */
    private fun isAnchor() = anchorState?.value == true

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(
            R.layout.lib_live_item_live_room_chat_msg,
            parent,
            false
        )
        return ViewHolder(root)
    }

    /**
     * anchorState is read again on every bind, so a change in anchor status shows only on rows
     * that get rebound.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ChatRoomConnectStatusEnum) {
        holder.apply {
            itemView.apply {
                // The same retry string is both formatted into the message and used as the
                // highlight keyword, so the span matches exactly the text that was inserted.
                val retry = ResUtils.string(R.string.lib_live_retry)

                // 设置内容
                itemView.findViewById<TextView>(R.id.tvMsg).text = when (item) {
                    // CONNECTED and CONNECTING set the text color here, while DISCONNECT and ERROR
                    // get theirs inside highlightKeyword.
                    ChatRoomConnectStatusEnum.CONNECTED -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                        ResUtils.string(R.string.lib_live_chat_room_status_tips_connect_success)
                    }

                    ChatRoomConnectStatusEnum.CONNECTING -> {
                        itemView.findViewById<TextView>(
                            R.id.tvMsg
                        ).setTextColor(ResUtils.color(R.color.lib_live_textColorMsgWarning))
                        ResUtils.string(R.string.lib_live_chat_room_status_tips_connecting)
                    }

                    ChatRoomConnectStatusEnum.DISCONNECT -> {
                        highlightKeyword(
                            itemView.findViewById<TextView>(R.id.tvMsg),
                            if (isAnchor()) ResUtils.string(
                                R.string.lib_live_anchor_chat_room_status_tips_disconnect,
                                retry
                            ) else ResUtils.string(
                                R.string.lib_live_audience_chat_room_status_tips_disconnect,
                                retry
                            ),
                            retry
                        )
                    }

                    // For an anchor, ERROR shows the same disconnect text as DISCONNECT. For the
                    // audience, the error text is passed with retry as the keyword; if that text
                    // lacks the retry word, no span is applied.
                    ChatRoomConnectStatusEnum.ERROR -> {
                        highlightKeyword(
                            itemView.findViewById<TextView>(R.id.tvMsg),
                            if (isAnchor()) ResUtils.string(
                                R.string.lib_live_anchor_chat_room_status_tips_disconnect,
                                retry
                            ) else
                                ResUtils.string(R.string.lib_live_chat_room_status_tips_connect_error),
                            retry
                        )
                    }

                    else -> ""
                }

                // 设置监听
                itemView.clickWithTrigger {
                    // A tap is accepted for DISCONNECT from anyone but for ERROR only from an
                    // anchor. This matches the branches above where the retry word is formatted
                    // into the text.
                    if (item == ChatRoomConnectStatusEnum.DISCONNECT
                        || (item == ChatRoomConnectStatusEnum.ERROR && isAnchor())
                    ) {
                        // adapterPosition is read when the tap happens, not at bind time. The user
                        // id is empty because a status row belongs to no user.
                        onItemClick?.invoke("", adapterPosition)
                    }
                }
            }
        }
    }

    /**
     * A plain holder that keeps no view references, so tvMsg is looked up with findViewById on
     * each bind.
     */
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
