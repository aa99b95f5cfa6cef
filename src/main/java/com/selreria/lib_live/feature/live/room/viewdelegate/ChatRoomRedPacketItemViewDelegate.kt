/*
 * Renders a "red packet received" chat row. The text starts with an icon chosen by action
 * (command, condition or ticker packet). A content string follows, formatted from the nickname,
 * the formatted amount with a marker string in front, and, for condition packets, a condition
 * label. ChatSpanFactory.appendCoinMessage receives the content together with that amount and
 * marker, and appendNick then gets the same builder with the nickname. RedPacketSpan fixes the
 * icon size so every packet icon lines up with the text.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 聊天红包消息视图代理
 */
class ChatRoomRedPacketItemViewDelegate: ItemViewDelegate<ChatMsgRecevieRedPacket, ChatRoomRedPacketItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_live_room_chat_msg,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgRecevieRedPacket) {
        val data = item
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvMsg).apply {
                text = SpannableStringBuilder().apply {
                    // The string has three spaces but the span covers only index 0 to 1, so the
                    // icon replaces the first space and the other two leave a gap before the text.
                    append(SpannableString("   ").apply {
                        setSpan(
                            RedPacketSpan(
                                context,
                                when {
                                    // Each of the three receive actions maps to its own icon; any
                                    // other action passes resource id 0.
                                    data.action == MessageActionEnum.COMMAND_RED_PACKET_RECEIVE.value() -> R.drawable.lib_live_ic_msg_command_red_packet
                                    data.action == MessageActionEnum.CONDITION_RED_PACKET_RECEIVE.value() -> R.drawable.lib_live_ic_msg_condition_red_packet
                                    data.action == MessageActionEnum.TICKER_RED_PACKET_RECEIVE.value() -> R.drawable.lib_live_ic_msg_ticker_red_packet
                                    else -> 0
                                }
                            ),
                            0,
                            1,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    })
                    val nickName = data.data?.msg_body?.nickname
                    // The same marker string goes into amount and into appendCoinMessage as flag,
                    // so the two must stay identical.
                    val flag = "d$%@&2(*!~."
                    val amount = flag + MoneyFormat.format(data.data?.msg_body?.amount)
                    val condition = data.data?.msg_body?.issue_condition
                    // issue_condition codes "1", "2" and "3" map to label strings; any other
                    // value, including null, gives an empty label. Only the condition packet
                    // format uses the label.
                    val conditionStr = when (condition) {
                        "1" -> ResUtils.string(R.string.game_bet_money2)
                        "2" -> ResUtils.string(R.string.lib_live_consume_amount)
                        "3" -> ResUtils.string(R.string.lib_live_watch_live)
                        else -> ""
                    }
                    // Each action selects its format string. Condition packets take three
                    // arguments (nickname, label, amount) and the others take two; an unknown
                    // action gives empty content.
                    val content = when {
                        data.action == MessageActionEnum.COMMAND_RED_PACKET_RECEIVE.value() -> ResUtils.string(R.string.lib_live_command_red_packet_receive, nickName, amount)
                        data.action == MessageActionEnum.CONDITION_RED_PACKET_RECEIVE.value() -> ResUtils.string(R.string.lib_live_condition_red_packet_receive, nickName, conditionStr, amount)
                        data.action == MessageActionEnum.TICKER_RED_PACKET_RECEIVE.value() -> ResUtils.string(R.string.lib_live_ticket_red_packet_receive, nickName, amount)
                        else -> ""
                    }
                    // Content is appended first, and appendNick runs afterwards on the same
                    // builder.
                    ChatSpanFactory.appendCoinMessage(findViewById<TextView>(R.id.tvMsg), this, content, amount, flag)
                    ChatSpanFactory.appendNick(this, nickName)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces the drawable bounds with 12.5dp by 16dp, whatever the icon's own size.
     * super.getDrawable can return null, so the empty ColorDrawable keeps the result non-null.
     */
    class RedPacketSpan(context: Context, drawableRes: Int) : ImageSpan(context, drawableRes) {
        override fun getDrawable(): Drawable {
            return (super.getDrawable() ?: ColorDrawable()).also {
                // 设置图标大小，单位：dp -> 像素
                it.setBounds(0, 0, SmartUtil.dp2px(12.5f), SmartUtil.dp2px(16f))
            }
        }
    }

}
