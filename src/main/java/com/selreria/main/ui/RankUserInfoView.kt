/*
 * Shows one ranking entry: avatar with frame, badge, gender icon, nickname and a crown drawable
 * taken from XML attributes. The rest of the view depends on the rank type. Star and rich ranks
 * show either the amount or a clickable live icon. Betting ranks show a profit line. Any other
 * type shows the amount. The crown is read once at construction, before inflation, and bindItem
 * reuses it on every bind, so the same view can be rebound for another item.
 */
package com.selreria.main.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_layout_rank_user_info.view.*

class RankUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 属性数组的对象
    private var crownDrawable: Drawable? = null

    init {
        loadStyleAttrs(context, attrs, defStyleAttr)
    }

    // The typed array is recycled right after the crown is read. If the attribute is absent,
    // crownDrawable stays null and bindItem clears ivCrown.
    private fun loadStyleAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typeArr =
            context.obtainStyledAttributes(attrs, R.styleable.Main_RankUserInfoView, defStyleAttr, 0)
        crownDrawable = typeArr.getDrawable(R.styleable.Main_RankUserInfoView_main_crown)
        typeArr.recycle()
        LayoutInflater.from(context).inflate(R.layout.main_layout_rank_user_info, this, true)
    }

    /**
     * @param data 排行数据的item
     * @param rankType 排行的类型
     */
    fun bindItem(data: RankItem, rankType: Int?, hideAmount: Boolean = false) {
        uavAvatar.setAvatarWithFrame(data.avatar, data.avatar_border)

        ImageLoader.loadUserBadge(data.type, data.vip, ivLevel)

        // A sex other than 1 or 2 keeps icon at 0, and passing 0 for the end slot removes any
        // drawable left from an earlier bind.
        var icon = 0
        when (data.sex) {
            1 -> icon = R.drawable.lib_live_ic_live_room_man
            2-> icon = R.drawable.lib_live_ic_live_room_girl
        }

        tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
        tvName.text = data.nickname
        ivCrown.setImageDrawable(crownDrawable)
        // tvExtra2 is hidden on every bind, whatever the rank type.
        tvExtra2.visibility = View.GONE
        if (rankType == RankTypeEnum.STAR.value || rankType == RankTypeEnum.RICH.value) {
            // A live_id of "0" or null means the user is not live, so the amount is shown instead
            // of the live icon.
            if (data.live_id == "0" || data.live_id == null) {
                // With hideAmount the text is empty but tvExtra stays visible, so the row keeps
                // its space.
                tvExtra.text =
                    if (hideAmount) ""
                    else ResUtils.string(R.string.common_rank_behind, MoneyFormat.formatKM(data.money.toDoubleOrZero()))
                tvExtra.visibility = View.VISIBLE
                ivLiving.visibility = View.GONE
            } else {
                tvExtra.visibility = View.GONE
                ivLiving.visibility = View.VISIBLE
                ImageLoader.loadResId(R.drawable.main_ic_living, ivLiving)
                // The click handler opens the player with a one-element list that carries only
                // live_id, starting at index 0 under the single category.
                ivLiving.clickWithTrigger {
                    val liveItem = LiveItem()
                    liveItem.live_id = data.live_id
                    RouteNavigator.openLivePlayer(
                        arrayOf(liveItem),
                        0,
                        LiveListCategoryParams(
                            category_id = LiveCategoryIdEnums.SINGLE.value()
                        )
                    )
                }
            }
        } else if (rankType == RankTypeEnum.BETTING.value) {
            // tvExtra.text is set only for a BettingRankItem. For any other item the view is shown
            // with its previous text. hideAmount is not applied in this branch.
            if (data is BettingRankItem) {
                tvExtra.text =
                    ResUtils.string(R.string.common_profit_colon) + MoneyFormat.formatKM(data.money.toDoubleOrZero())
            }
            tvExtra.visibility = View.VISIBLE
            ivLiving.visibility = View.GONE
        } else {
            // A null rankType or any type that is not star, rich or betting ends up here.
            tvExtra.text =
                if (hideAmount) ""
                else ResUtils.string(R.string.common_rank_behind, MoneyFormat.formatKM(data.money.toDoubleOrZero()))
            tvExtra.visibility = View.VISIBLE
            ivLiving.visibility = View.GONE
        }
    }
}
