/*
 * Builds the chat line announcing a bet in a third-party game. The bind formats the nickname,
 * product and a marked amount string into a resource template. It then hands the TextView and an
 * empty SpannableStringBuilder to ChatSpanFactory for the coin message, product highlight and
 * nickname steps, in that order. Finally it sets the builder as the text, with link movement
 * enabled.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ThirdGameOrderMessage
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * ===Description: 三方游戏-下注单消息列表数据绑定
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRoomThirdGameOrderItemViewDelegate :
    ItemViewDelegate<ThirdGameOrderMessage.Content, ChatRoomThirdGameOrderItemViewDelegate.ViewHolder>() {

    /**
     * Inflates the same chat row layout as the other chat delegates, leaving attachment to
     * RecyclerView.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(
            R.layout.lib_live_item_live_room_chat_msg,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ThirdGameOrderMessage.Content) {
        holder.apply {
            itemView.apply {
                val builder = SpannableStringBuilder()
                // The amount is formatted by MoneyFormat and prefixed with a fixed marker string.
                // The same marker is passed on its own to appendCoinMessage below.
                val game = "d\$%@&2(*!~." + MoneyFormat.format(item.amount)
                val product = item.product
                // The template receives nickname, product and the marked amount, in that order.
                val coinString = ResUtils.string(
                    R.string.lib_live_chat_msg_betting,
                    item.nickname,
                    product,
                    game
                )
                // The builder stays empty until this call. highlight and appendNick then work on
                // the same builder, and only after all three is it assigned to the view.
                ChatSpanFactory.appendCoinMessage(itemView.findViewById<TextView>(
                    R.id.tvMsg
                ), builder, coinString, game, "d\$%@&2(*!~.")
                ChatSpanFactory.highlight(builder, product)
                ChatSpanFactory.appendNick(builder, item.nickname)
                itemView.findViewById<TextView>(R.id.tvMsg).text = builder
                // LinkMovementMethod lets clickable spans in the text receive taps. This delegate
                // sets no click listener on the row.
                itemView.findViewById<TextView>(R.id.tvMsg).movementMethod =
                    LinkMovementMethod.getInstance()
                // The hint color is made transparent.
                itemView.findViewById<TextView>(R.id.tvMsg).setHintTextColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * A plain holder, so tvMsg is looked up on each bind.
     */
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
