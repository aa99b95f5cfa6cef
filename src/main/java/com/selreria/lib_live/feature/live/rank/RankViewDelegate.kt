/*
 * Binds one RankItem row of a MultiType list. It inflates the row layout, fills the avatar, name,
 * sex icon, formatted amount and badge and guard icons, and then styles the rank cell by adapter
 * position. A click on the row passes the item's show_id to the callback.
 */
package com.selreria.lib_live.feature.live.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.widgets.UserAvatarView
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * onItemClick receives the show_id of the row that was clicked.
 */
class RankViewDelegate(
    private val onItemClick: (showId: String) -> Unit
) : ItemViewDelegate<RankItem, RankViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder = createViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: RankItem) = bindItem(holder, item)

    private fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.lib_live_item_rank, parent, false)
        return ViewHolder(itemView)
    }

    private fun bindItem(holder: ViewHolder, item: RankItem) {
        holder.itemView.findViewById<UserAvatarView>(R.id.uavAvatar).setAvatarWithFrame(item.avatar, item.avatar_border)

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname

        // A sex of 1 or 2 picks an icon. Any other value passes 0, which clears the end drawable
        // that a recycled row may still show.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0, when (item.sex) {
            1 -> R.drawable.lib_live_ic_live_room_man
            2 -> R.drawable.lib_live_ic_live_room_girl
            else -> 0
        }, 0)

        holder.itemView.findViewById<TextView>(R.id.tvMoney).text =
            ResUtils.string(R.string.common_rank_behind, MoneyFormat.formatKM(item.money.toDoubleOrZero()))
        
        ImageLoader.loadUserBadge(item.type, item.vip, holder.itemView.findViewById(R.id.ivLevel))

        ImageLoader.loadGuardIcon(item.guard, holder.itemView.findViewById(R.id.ivGuard))

        // The row's style depends on adapterPosition, not on item.index. A value of -1 (no
        // position) falls through to the else branch.
        when (holder.adapterPosition) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tvRanking).apply {
                    text = ""
                    setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_first)
                }
                // The first row blanks the amount text that was set above, so this line must stay
                // after that assignment.
                holder.itemView.findViewById<TextView>(R.id.tvMoney).text = ""
            }

            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tvRanking).apply {
                    // Blanking the text stops a recycled row from keeping an old index behind the
                    // medal.
                    text = ""
                    setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_second)
                }
            }

            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvRanking).apply {
                    text = ""
                    setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_thirdly)
                }
            }

            else -> {
                holder.itemView.findViewById<TextView>(R.id.tvRanking).apply {
                    // Recycled views may carry a medal background, so it is cleared before the
                    // number is shown.
                    background = null
                    text = item.index.toString()
                }
            }

        }
        // The listener is set again on every bind, so it always captures the current item's
        // show_id.
        holder.itemView.clickWithTrigger {
            onItemClick.invoke(item.show_id)
        }
    }
}
