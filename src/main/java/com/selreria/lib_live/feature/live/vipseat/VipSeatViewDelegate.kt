/*
 * Binds each VIP seat row in a ranked MultiType list. The row's adapter position picks the avatar
 * frame, the rank badge or number, and whether the amount text stays. The item supplies the name,
 * sex icon, amount behind, badge and guard icon. The rank comes only from position, so the order
 * the adapter receives is the ranking shown. Taps pass the item's show_id to the callback, and
 * rows whose show_id is null ignore taps.
 */
package com.selreria.lib_live.feature.live.vipseat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveVipSeat
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.widgets.UserAvatarView
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class VipSeatViewDelegate(private val onItemClick: (showId: String) -> Unit) :
        ItemViewDelegate<LiveVipSeat, VipSeatViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_rank,
                parent,
                false
            )
        )

    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveVipSeat) {
        holder.itemView.apply {
            // Positions 0, 1 and 2 each get their own frame, 3 through 9 share one, and 10 and
            // above share another. For example, position 9 (the tenth row) gets the shared top-ten
            // frame. NO_POSITION (-1) also falls to the last branch.
            val sitDrawable = when (holder.adapterPosition) {
                0 -> R.drawable.lib_live_ic_first_seat
                1 -> R.drawable.lib_live_ic_second_seat
                2 -> R.drawable.lib_live_ic_thirdly_seat
                in 3.until(10) -> R.drawable.lib_live_ic_four_to_ten_seat
                else -> R.drawable.lib_live_ic_other_seat
            }
            findViewById<UserAvatarView>(R.id.uavAvatar).setAvatarAndFrame(item.avatar, sitDrawable)
            findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
            findViewById<AppCompatTextView>(R.id.tvName)
                .setCompoundDrawablesWithIntrinsicBounds(0,0, when(item.sex) {
                    1 -> { R.drawable.lib_live_ic_live_room_man }
                    2 -> { R.drawable.lib_live_ic_live_room_girl }
                    else -> 0
                } ,0)
            findViewById<TextView>(R.id.tvMoney).text = ResUtils.string(R.string.common_rank_behind, MoneyFormat.formatKM(item.diff.toDoubleOrZero()))
            ImageLoader.loadUserBadge(item.type, item.vip, findViewById<ImageView>(R.id.ivLevel))
            ImageLoader.loadGuardIcon(item.guard, findViewById<ImageView>(R.id.ivGuard))
            // Every branch sets both the text and the background of tvRanking, so a recycled
            // holder never keeps a badge or number from its previous position.
            when (holder.adapterPosition) {
                0 -> {
                    findViewById<TextView>(R.id.tvRanking).text = ""
                    findViewById<TextView>(R.id.tvRanking).setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_first)
                    // Only the first row clears the amount text set above. The second and third
                    // rows keep it.
                    findViewById<TextView>(R.id.tvMoney).text = ""
                }
                1 -> {
                    findViewById<TextView>(R.id.tvRanking).text = ""
                    findViewById<TextView>(R.id.tvRanking).setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_second)
                }
                2 -> {
                    findViewById<TextView>(R.id.tvRanking).text = ""
                    findViewById<TextView>(R.id.tvRanking).setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_thirdly)
                }
                else -> {
                    // Positions are zero-based, so position 3 shows rank 4.
                    val ranking = holder.adapterPosition + 1
                    findViewById<TextView>(R.id.tvRanking).background = null
                    findViewById<TextView>(R.id.tvRanking).text = "$ranking"
                }
            }
            clickWithTrigger {
                item.show_id?.let { onItemClick.invoke(it) }
            }
        }
    }

    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
