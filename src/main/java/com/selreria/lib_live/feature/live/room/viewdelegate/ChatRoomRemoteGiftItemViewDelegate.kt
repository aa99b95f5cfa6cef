/*
 * Renders a remote toy gift as one chat row. The row is a toy mark icon, the sender's nickname
 * span built from nickname and vip, then white text formatted with the gift's seconds. It inflates
 * the same chat row layout as the other chat delegates and writes only the text of tvMsg.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.toy.ToyRemoteGift
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R

/**
 * 聊天发布礼物消息视图代理
 */
class ChatRoomRemoteGiftItemViewDelegate : ItemViewDelegate<ToyRemoteGift, ChatRoomRemoteGiftItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_live_room_chat_msg,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ToyRemoteGift) {
        val data = item
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvMsg).apply {
                text = SpannableStringBuilder().apply {
                    // The icon covers only the first of three spaces. EXCLUSIVE_EXCLUSIVE keeps
                    // the span from growing when text is inserted at either edge.
                    append(SpannableString("   ").apply {
                        setSpan(
                            ImageSpan(
                                context,
                                R.drawable.lib_live_ic_joy_toy_mark
                            ),
                            0,
                            1,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    })
                    append(
                        ChatSpanFactory.nickSpan(data.nickname, data.vip)
                    )
                    // seconds is the only argument given to the remote-gift format string.
                    append(
                        ChatSpanFactory.colorSpan(
                            ResUtils.color(R.color.theme_colorWhite),
                            ResUtils.string(R.string.common_chat_msg_remote_gift, data.seconds)
                        )
                    )
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
