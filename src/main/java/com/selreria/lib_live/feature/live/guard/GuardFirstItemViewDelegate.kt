/*
 * Binds a RoomGuard.GuardItem into the lib_live_item_first_guard row of a multitype RecyclerView
 * list. onCreateViewHolder inflates the layout, and onBindViewHolder fills the name, sex icon, a
 * two-part amount label, user badge and avatar frame on each bind. The amount label is a
 * SpannableString whose lib_live_week_gift prefix is recoloured and shrunk, while the formatted
 * gift_money after it keeps the view's own style. Clicks pass the item's show_id to onItemClick.
 */
package com.selreria.lib_live.feature.live.guard

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.widgets.UserAvatarView
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GuardFirstItemViewDelegate : ItemViewDelegate<RoomGuard.GuardItem, GuardFirstItemViewDelegate.ViewHolder>() {

    /**
     * Receives the clicked item's show_id; its initial value is a no-op lambda.
     */
    private var onItemClick: (String) -> Unit = {}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RoomGuard.GuardItem) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: ViewHolder, item: RoomGuard.GuardItem) {
        holder.itemView.apply {
            findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
            // Puts the sex icon in the right-hand drawable slot; only sex 1 gets the man icon,
            // while null (read as 0) or any other value gets the girl icon.
            findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if ((item.sex ?: 0) == 1) R.drawable.lib_live_ic_live_room_man else R.drawable.lib_live_ic_live_room_girl,
                0
            )
            // Both spans below cover 0 until subMoneyStr.length, so with a four-character prefix
            // only indices 0 to 3 are styled and the space and amount stay unstyled.
            val subMoneyStr = ResUtils.string(R.string.lib_live_week_gift)
            findViewById<AppCompatTextView>(R.id.tvMoney).text =
                SpannableString("$subMoneyStr ${MoneyFormat.format(item.gift_money)}").apply {
                    setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.theme_textColorSecondary)),
                        0,
                        subMoneyStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // Scales only the prefix to 0.7647059 of the view's text size, so the amount
                    // is shown larger than its label.
                    setSpan(
                        RelativeSizeSpan(0.7647059f),
                        0,
                        subMoneyStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            ImageLoader.loadUserBadge(item.type,item.vip,findViewById<ImageView>(R.id.ivLevel))
            findViewById<UserAvatarView>(R.id.uavAvatar).setAvatarWithFrame(item.avatar, item.avatar_border)
            // An item with a null show_id ignores the click.
            clickWithTrigger {
                item.show_id?.let { onItemClick.invoke(it) }
            }
        }
    }

    private fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_first_guard, parent, false)
        )
    }
}
