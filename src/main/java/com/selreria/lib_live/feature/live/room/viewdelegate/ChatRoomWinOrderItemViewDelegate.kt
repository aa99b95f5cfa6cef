/*
 * Renders one chat-room line for a ChatMsgWinOrder push and plays a sound when the winner is the
 * logged-in user. bindWinOrder builds a fresh span on each bind: the winning badge, then a message
 * chosen by the item's action, then nickname and sport-name styling through ChatSpanFactory. For
 * WIN_ORDER actions, sport_type is mapped to a localized sport name; any other action uses
 * msg_body.game_name. The soundPlayedItems set is the only state kept across binds, and it stops a
 * rebound row from replaying the sound.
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
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SoundPoolUtil
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.Collections
import java.util.WeakHashMap

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
/**
 * @Description    // 游戏下注的资讯
 */
class ChatRoomWinOrderItemViewDelegate : ItemViewDelegate<ChatMsgWinOrder, ChatRoomWinOrderItemViewDelegate.ViewHolder>() {

    /**
     * This is a weak-keyed set: an entry disappears once the message object is no longer strongly
     * referenced elsewhere, so the set does not grow with the chat history. Membership is decided
     * by ChatMsgWinOrder's equals and hashCode.
     */
    private val soundPlayedItems: MutableSet<ChatMsgWinOrder> =
        Collections.newSetFromMap(WeakHashMap<ChatMsgWinOrder, Boolean>())


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder = inflateViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgWinOrder) = bindWinOrder(holder, item)

    private fun bindWinOrder(holder: ViewHolder, item: ChatMsgWinOrder) {
        holder.itemView.apply {
            val winOrderMsg = findViewById<TextView>(R.id.tvMsg)

            val spannableStringBuilder = SpannableStringBuilder()

            // Only the first of the three spaces carries the badge span; the other two stay as a
            // gap.
            val winningPlaceholder = SpannableString("   ")

            winningPlaceholder.setSpan(
                WinOrderIconSpan(context, R.drawable.betting_ic_winning),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder.append(winningPlaceholder)

            // The prefix literal here is the same one passed last to appendCoinMessage below.
            var bonusAmount = "d$%@&2(*!~." + MoneyFormat.format(item.data?.msg_body?.amount)

            val sport: String?
            val msg: String
            // For example, when action equals WIN_ORDER's value and sport_type equals
            // RoomGameEnum.TENNIS.value, sport becomes the betting_tennis string. A sport_type not
            // listed gives an empty sport name.
            if (item.action == MessageActionEnum.WIN_ORDER.value()) {
                sport = when (item.data?.msg_body?.sport_type) {
                    RoomGameEnum.FOOTBALL.value -> ResUtils.string(R.string.betting_football)
                    RoomGameEnum.BASKETBALL.value -> ResUtils.string(R.string.betting_basketball)
                    RoomGameEnum.TENNIS.value -> ResUtils.string(R.string.betting_tennis)
                    RoomGameEnum.ELECTRONIC_SPORTS.value -> ResUtils.string(R.string.betting_esports)
                    else -> ""
                }
                msg =
                    ResUtils.string(R.string.lib_live_chat_msg_betting_winning, item.data?.msg_body?.nickname, sport, bonusAmount)
            } else {
                // Outside WIN_ORDER, the name comes straight from the payload and may be null.
                sport = item.data?.msg_body?.game_name
                msg =
                    ResUtils.string(R.string.lib_live_chat_msg_betting_game_winning, item.data?.msg_body?.nickname, sport, bonusAmount)
            }

            ChatSpanFactory.appendCoinMessage(
                findViewById<TextView>(R.id.tvMsg), spannableStringBuilder, msg, bonusAmount, "d$%@&2(*!~."
            );

            ChatSpanFactory.appendNick(spannableStringBuilder, item.data?.msg_body?.nickname)
            // Highlighting uses whichever sport string the branch above chose.
            ChatSpanFactory.highlight(spannableStringBuilder, sport)

            winOrderMsg.text = spannableStringBuilder

            // The sound plays only when the winner's show_id equals the current user's show_id,
            // and only once per message.
            val winnerShowId = item.data?.msg_body?.show_id
            // The add call sits last in the && chain, so it runs only when the ids match. A
            // message for another user is never recorded, and a later bind of a recorded message
            // gets false from add.
            if (winnerShowId != null && winnerShowId == UserLiveData.getInstance().value?.show_id &&
                soundPlayedItems.add(item)
            ) {
                SoundPoolUtil.INSTANCE.playSound()
            }
        }

    }

    private fun inflateViewHolder(context: Context, parent: ViewGroup) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
    )

    @ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class WinOrderIconSpan(context: Context, resId: Int) : ImageSpan(context, resId) {
        // The bounds are reset on each call to a fixed 30 by 15 dp.
        override fun getDrawable(): Drawable {
            val drawable = super.getDrawable()
            val w = SmartUtil.dp2px(30f)
            val h = SmartUtil.dp2px(15f)
            drawable.setBounds(0, 0, w, h)
            return drawable
        }
    }

    @ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
