/*
 * Renders a reward sent to the anchor. The message string is formatted from the nickname and the
 * formatted amount, with a marker string in front of the amount. It is passed to
 * ChatSpanFactory.appendCoinMessage with that amount and marker, and the nickname goes to
 * appendNick on the same builder. The reward color is set on the whole TextView first, so parts
 * without their own color use it.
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
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R

/**
 * 聊天打赏消息视图代理
 */
class  ChatRoomRewardItemViewDelegate : ItemViewDelegate<ChatMsgReward.RewardContent, ChatRoomRewardItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_live_room_chat_msg,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgReward.RewardContent) {
        val data = item
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvMsg).apply {
                // This sets the view-wide text color. Since rows are recycled, every bind sets it
                // again before the text is replaced.
                setTextColor(
                    ResUtils.color(R.color.lib_live_textColorReward)
                )
            }
            // The marker literal here must match the flag argument given to appendCoinMessage
            // below.
            val amount = "d$%@&2(*!~." + MoneyFormat.format(data.amount)
            val msg = ResUtils.string(
                R.string.lib_live_chat_msg_reward_to_anchor,
                data.nickname,
                amount
            )

            findViewById<TextView>(R.id.tvMsg).apply {
                text = SpannableStringBuilder().apply {
                    // findViewById returns the same tvMsg as the enclosing apply block; content is
                    // appended before appendNick handles the nickname.
                    ChatSpanFactory.appendCoinMessage(findViewById<TextView>(R.id.tvMsg), this, msg, amount, "d$%@&2(*!~.")
                    ChatSpanFactory.appendNick(this, data.nickname)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
