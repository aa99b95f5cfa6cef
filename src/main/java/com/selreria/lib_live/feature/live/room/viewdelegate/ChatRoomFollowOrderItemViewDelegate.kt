/*
 * Renders a sports-bet chat message as one spannable line in a chat row and appends a tappable
 * follow-bet tag unless AppConfigHolder reports a special user. On bind, the first match detail
 * supplies the team names, trend, handicap and play name. These fill a localized string template
 * along with the nickname and the formatted stake, and ChatSpanFactory turns the result into
 * styled spans. Tapping the tag passes the whole content item to the onFollowOrder callback given
 * at construction.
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
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.support.GradientTagSpan
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRoomFollowOrderItemViewDelegate(
    private val onFollowOrder: (ChatMsgFollowOrder.FollowOrderContent) -> Unit
) : ItemViewDelegate<ChatMsgFollowOrder.FollowOrderContent, ChatRoomFollowOrderItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgFollowOrder.FollowOrderContent) {
        holder.itemView.findViewById<TextView>(R.id.tvMsg).apply {
            val builder = SpannableStringBuilder()
            // Only the first detail entry is shown. An empty detail list is treated like a
            // missing one.
            val detail = item.detail?.firstOrNull()
            // With home "Lions" and away "Bears" this gives "Lions VS Bears". With no detail, the
            // match part of the message is empty.
            val matchName = if (detail == null) {
                ""
            } else {
                "${detail.home_team_name} VS ${detail.away_team_name}"
            }
            val matchTime = detail?.handicap
            val localizedWagerType = BettingConfigManager.localize(
                detail?.getTrend() ?: "",
                home = detail?.home_team_name,
                away = detail?.away_team_name
            )
            val amountText = MoneyFormat.format(item.stake)
            // For play name "Handicap", localized trend "Home" and handicap "-0.5" this gives
            // "Handicap-Home -0.5". A null or empty handicap drops both the trailing space and the
            // value.
            val wagerText = "${detail?.play_name}-$localizedWagerType${
                if (matchTime.isNullOrEmpty()) {
                    ""
                } else {
                    " ${matchTime}"
                }
            }"
            // The amount is prefixed with a fixed marker literal, and the same literal is passed
            // again as the last argument of appendCoinMessage below.
            val amountPlaceholder = "d$%@&2(*!~.$amountText"
            val normalBetText = ResUtils.string(
                R.string.lib_live_chat_msg_betting,
                item.nickname,
                matchName,
                " $wagerText $amountPlaceholder"
            )
            ChatSpanFactory.appendCoinMessage(
                holder.itemView.findViewById(R.id.tvMsg),
                builder,
                normalBetText,
                amountPlaceholder,
                "d$%@&2(*!~."
            )
            // highlight and appendNick both work on the builder that appendCoinMessage filled, so
            // they run after it.
            ChatSpanFactory.highlight(builder, wagerText)
            ChatSpanFactory.appendNick(builder, item.nickname)
            if (!AppConfigHolder.isSpecialUser()) {

                // The two spaces separate the tag from the message. Each of the tag's three spans
                // covers its full length, and the size span sets it to 10dp.
                builder.append("  ")
                val followOrderText = SpannableString(ResUtils.string(R.string.betting_follow_bet))
                followOrderText.setSpan(GradientTagSpan(), 0, followOrderText.length, SPAN_INCLUSIVE_EXCLUSIVE)
                followOrderText.setSpan(AbsoluteSizeSpan(10, true), 0, followOrderText.length, SPAN_INCLUSIVE_EXCLUSIVE)
                // Clicks reach this ClickableSpan only because LinkMovementMethod is set on the
                // TextView below.
                followOrderText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onFollowOrder(item)
                    }
                }, 0, followOrderText.length, SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(followOrderText)
            }
            // A new builder replaces the text on every bind, so a recycled row shows no spans from
            // its previous item.
            text = builder
            movementMethod = LinkMovementMethod.getInstance()
            holder.itemView.findViewById<TextView>(R.id.tvMsg).setHintTextColor(Color.TRANSPARENT)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
