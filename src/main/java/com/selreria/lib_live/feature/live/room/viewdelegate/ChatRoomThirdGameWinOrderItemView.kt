/*
 * Renders one chat-room line announcing a third-party game win from a ThirdGameWinOrder.Content
 * item, for a multitype RecyclerView adapter. onCreateViewHolder inflates the shared chat-message
 * row, and onBindViewHolder hands off to bindWinOrder. bindWinOrder builds the text in a fixed
 * order: a winning badge first, then the formatted message through ChatSpanFactory, then nickname
 * and product styling, and finally assigns it to tvMsg. The delegate has no fields, so it keeps no
 * state between binds.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ThirdGameWinOrder
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
/**
 * @Description    // 游戏下注的资讯
 */
class ChatRoomThirdGameWinOrderItemView : ItemViewDelegate<ThirdGameWinOrder.Content, ChatRoomThirdGameWinOrderItemView.ViewHolder>() {


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder = inflateViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: ThirdGameWinOrder.Content) = bindWinOrder(holder, item)

    private fun bindWinOrder(holder: ViewHolder, item: ThirdGameWinOrder.Content) {
        holder.itemView.apply {
            val winOrderMsg = findViewById<TextView>(R.id.tvMsg)

            // A new builder is made on every bind, so text from an item bound earlier never
            // carries over into a recycled row.
            val spannableStringBuilder = SpannableStringBuilder()

            // These are three spaces. The icon span below covers only the first, so the other two
            // stay as a plain gap before the message.
            val winningPlaceholder = SpannableString("   ")

            winningPlaceholder.setSpan(ThirdGameIconSpan(context, R.drawable.betting_ic_winning), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            spannableStringBuilder.append(winningPlaceholder)

            // The amount is prefixed with the same literal that is passed as the last argument to
            // appendCoinMessage below, so both places use identical text.
            var bonusAmount = "d$%@&2(*!~." + MoneyFormat.format(item.prize)

            val msg =
                ResUtils.string(R.string.lib_live_chat_msg_betting_game_winning, item.nickname, item.product, bonusAmount)

            ChatSpanFactory.appendCoinMessage(
                findViewById<TextView>(R.id.tvMsg),
                spannableStringBuilder,
                msg,
                bonusAmount,
                "d$%@&2(*!~."
            );

            // Nickname and product styling run after appendCoinMessage, so they act on the builder
            // once the message text is already in it.
            ChatSpanFactory.appendNick(spannableStringBuilder, item.nickname)
            ChatSpanFactory.highlight(spannableStringBuilder, item.product)

            winOrderMsg.text = spannableStringBuilder
        }


    }

    private fun inflateViewHolder(context: Context, parent: ViewGroup) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
    )

    @ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ThirdGameIconSpan(context: Context, resId: Int) : ImageSpan(context, resId) {
        override fun getDrawable(): Drawable {
            val drawable = super.getDrawable()
            // The bounds are reset on every getDrawable call, which fixes the badge at 30 by 15 dp
            // whatever the resource's own size is.
            val w = SmartUtil.dp2px(30f)
            val h = SmartUtil.dp2px(15f)
            drawable.setBounds(0, 0, w, h)
            return drawable
        }
    }

    @ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
