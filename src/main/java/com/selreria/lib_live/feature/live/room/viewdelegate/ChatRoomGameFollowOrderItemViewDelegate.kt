/*
 * Renders a game-bet chat message in a chat row. The game's localized name, the nickname and the
 * formatted cost fill the same betting string template the sports delegate uses, and
 * ChatSpanFactory styles the result. A follow-bet tag is appended unless AppConfigHolder reports a
 * special user. Unlike the sports version, the tag's callback receives the item's nested order
 * rather than the whole message.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.game.bean.bet.GameFollowOrder
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.utils.GameBetUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.support.GradientTagSpan
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRoomGameFollowOrderItemViewDelegate(
    private val onFollowOrder: (GameFollowOrder) -> Unit
) : ItemViewDelegate<GameDoOrderMsg.GameFollowContent, ChatRoomGameFollowOrderItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameDoOrderMsg.GameFollowContent) {
        holder.itemView.findViewById<TextView>(R.id.tvMsg).apply {
            val builder = SpannableStringBuilder()
            val amount = item.cost
            val amountText = MoneyFormat.format(amount)
            val gameName = GameBetUtils.getLangString(item.game)
            // The cost text is prefixed with the marker literal that is passed again, unchanged,
            // as the last argument of appendCoinMessage.
            val amountPlaceholder = "d$%@&2(*!~.$amountText"
            // The third template argument is only the placeholder. It has no leading space and no
            // wager text, unlike the sports delegate.
            val normalBetText = ResUtils.string(
                R.string.lib_live_chat_msg_betting,
                item.nickname,
                gameName,
                amountPlaceholder
            )
            ChatSpanFactory.appendCoinMessage(
                holder.itemView.findViewById(R.id.tvMsg),
                builder,
                normalBetText,
                amountPlaceholder,
                "d$%@&2(*!~."
            )
            // Only the game name is highlighted. This runs after appendCoinMessage, so the name is
            // already in the builder.
            ChatSpanFactory.highlight(builder, gameName)
            ChatSpanFactory.appendNick(builder, item.nickname)
            if (!AppConfigHolder.isSpecialUser()) {

                builder.append("  ")
                val followOrderText = SpannableString(ResUtils.string(R.string.betting_follow_bet))
                followOrderText.setSpan(GradientTagSpan(), 0, followOrderText.length, SPAN_INCLUSIVE_EXCLUSIVE)
                followOrderText.setSpan(AbsoluteSizeSpan(10, true), 0, followOrderText.length, SPAN_INCLUSIVE_EXCLUSIVE)
                followOrderText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // A message without an order still shows the tag, but tapping it does
                        // nothing.
                        item.order?.let {
                            onFollowOrder(it)
                        }
                    }
                }, 0, followOrderText.length, SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(followOrderText)
            }
            // Replacing the text with a new builder on each bind clears any spans left from a
            // recycled item.
            text = builder
            // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
            holder.itemView.findViewById<TextView>(R.id.tvMsg).setHintTextColor(Color.TRANSPARENT)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
