/*
 * Binds one RankItem into a ranking row of a multitype RecyclerView list. The rankType given at
 * construction decides the trailing area. On the star and rich boards, a user with a live room
 * gets a tappable live icon that opens the player, and other users show a formatted amount. The
 * betting board shows profit instead. Tapping the row hands the user's type and show_id to
 * onItemClick, which leaves navigation to the owner.
 */
package com.selreria.main.feature.rank.itemViewDelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_item_rank.view.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RankItemViewDelegate(
    private val rankType: Int?,
    private val onItemClick: (Int, String) -> Unit
) : ItemViewDelegate<RankItem, RankItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // The row is inflated without being attached, because RecyclerView adds it to the parent
        // itself.
        val v = LayoutInflater.from(context).inflate(R.layout.main_item_rank, parent, false)
        return ViewHolder(v)
    }

    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    // Runs on every bind, including recycled rows, so each view field is reassigned here.
    override fun onBindViewHolder(holder: ViewHolder, item: RankItem) {
        with(holder) {
            // 头像
            itemView.uavAvatar.setAvatarWithFrame(item.avatar, item.avatar_border)
            // 等级
            ImageLoader.loadUserBadge(item.type, item.vip, itemView.ivLevel)
            // 性别
            itemView.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, when (item.sex) {
                    // Sex 1 and 2 get an end drawable; any other value passes 0, which leaves no
                    // drawable.
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                }, 0
            )
            // A null nickname stays null, so the name text is cleared.
            itemView.tvName.text = item.nickname?.trim()
            // 排名
            itemView.tvRanking.text = item.index.toString()
            // 后面字段
            when (rankType) {
                // The star and rich boards share the live-icon-or-amount layout.
                RankTypeEnum.STAR.value, RankTypeEnum.RICH.value -> {
                    // A live_id of null or "0" counts as not live.
                    if (item.live_id != "0" && item.live_id != null) {
                        itemView.tvExtra.visibility = View.GONE
                        itemView.ivLiving.visibility = View.VISIBLE
                        ImageLoader.loadResId(R.drawable.main_ic_living, itemView.ivLiving)
                        // 正在直播
                        itemView.ivLiving.clickWithTrigger {
                            // The player receives a one-room array opened at position 0 under the
                            // single category.
                            RouteNavigator.openLivePlayer(
                                arrayOf(LiveItem().apply {
                                    live_id = item.live_id
                                }), 0,
                                LiveListCategoryParams(
                                    category_id = LiveCategoryIdEnums.SINGLE.value()
                                )
                            )
                        }
                    } else {
                        itemView.tvExtra.text =
                            ResUtils.string(
                                R.string.common_rank_behind,
                                MoneyFormat.formatKM(item.money.toDoubleOrZero())
                            )
                        itemView.tvExtra.visibility = View.VISIBLE
                        itemView.ivLiving.visibility = View.GONE
                    }
                }
                // The item is cast to BettingRankItem to read its money, and the text is set only
                // when the cast succeeds.
                RankTypeEnum.BETTING.value -> {
                    (item as? BettingRankItem)?.let { bettingItem ->
                        itemView.tvExtra.text =
                            ResUtils.string(R.string.common_profit_colon) + (MoneyFormat.formatKM(bettingItem.money.toDoubleOrZero()))
                    }
                    // Every branch sets the visibility of both views, since a recycled row may
                    // arrive in the other branch's state.
                    itemView.tvExtra.visibility = View.VISIBLE
                    itemView.ivLiving.visibility = View.GONE
                }
                else -> {
                    itemView.tvExtra.text =
                        ResUtils.string(
                            R.string.common_rank_behind,
                            MoneyFormat.formatKM(item.money.toDoubleOrZero())
                        )
                    itemView.tvExtra.visibility = View.VISIBLE
                    itemView.ivLiving.visibility = View.GONE
                }
            }
            // item 点击
            itemView.clickWithTrigger { onItemClick(item.type ?: UserTypeEnum.USER.value(), item.show_id) }
        }
    }
}
