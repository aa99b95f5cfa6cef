/*
 * Binds one chat card to a RecyclerView row for the multitype adapter. onCreateViewHolder inflates
 * the dialogue layout, and onBindViewHolder fills it from a Card on each bind. The send flag
 * mirrors the whole row so that sent and received cards sit on opposite sides. The card itself is
 * kept left-to-right. The content lines are thrown away and rebuilt as plain TextViews on every
 * bind, so a recycled holder never shows another card's lines.
 */
package com.selreria.lib_live.feature.live.message.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.Card
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil

internal class DialogueMessageItemViewDelegate :
    ItemViewDelegate<Card, DialogueMessageItemViewDelegate.ViewHolder>() {

    /**
     * Builds one secondary-colour label joined by a full-width colon, so name "Age" with value 20
     * becomes "Age：20". Calling toString() on a null name gives the text "null".
     */
    private fun createContentView(context: Context, content: Contact): View {
        return TextView(context).apply {
            setTextColor(
                ResUtils.color(R.color.theme_textColorSecondary)
            )
            textSize = 12f
            text = content.name.toString() + "：" + content.value
        }
    }

    /**
     * The parent is passed only for layout params, with attachToRoot false, because the
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_dialogue_message,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: Card
    ) {
        // Only an explicit true counts as sent, so null or false gets the left bubble.
        if (item.send == true) {
            // The value 1 is View.LAYOUT_DIRECTION_RTL, which mirrors the row so the avatar and
            // bubble swap sides. The value 0 in the else branch restores left-to-right for
            // received cards.
            holder.itemView.layoutDirection = 1
            holder.itemView.findViewById<ConstraintLayout>(R.id.clCard)
                .setBackgroundResource(R.drawable.lib_live_img_dialogue_msg_bubble_right)
        } else {
            holder.itemView.layoutDirection = 0
            holder.itemView.findViewById<ConstraintLayout>(R.id.clCard)
                .setBackgroundResource(R.drawable.lib_live_img_dialogue_msg_bubble_left)
        }
        // Children inherit the row's direction, so the card is forced back to left-to-right to
        // keep its inner layout and text unmirrored on sent cards.
        holder.itemView.findViewById<ConstraintLayout>(R.id.clCard).layoutDirection = 0

        // The same avatar URL goes into both the row avatar and the avatar inside the card.
        ImageLoader.loadImageWithPlaceholder(item.avatar, holder.itemView.findViewById(R.id.ivAvatar))
        ImageLoader.loadImageWithPlaceholder(item.avatar, holder.itemView.findViewById(R.id.ivCardAvatar))

        holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility =
            if (item.type == UserTypeEnum.ANCHOR.value()) View.VISIBLE else View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
        // The drawable ids are left, top, right and bottom. The sex code 1 puts the man icon after
        // the name, 2 puts the girl icon there, and any other code passes 0, which clears an icon
        // left by a recycled row.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
            .setCompoundDrawablesWithIntrinsicBounds(
                0, 0, when (item.sex) {
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                }, 0
            )
        // Clearing first matters because holders are reused: without it each bind would append
        // lines under the previous card's lines.
        holder.itemView.findViewById<LinearLayout>(R.id.llContent).removeAllViews()
        // A null content list leaves the container empty.
        item.content?.forEach {
            holder.itemView.findViewById<LinearLayout>(R.id.llContent).addView(
                createContentView(
                    holder.itemView.context,
                    it
                ), LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Each line gets a 5dp top margin, converted to pixels, and wraps its own
                    // size.
                    setMargins(0, SmartUtil.dp2px(5f), 0, 0)
                })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
