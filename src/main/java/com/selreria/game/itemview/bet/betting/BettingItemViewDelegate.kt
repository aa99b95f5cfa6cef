/*
 * Supplies a RecyclerView row for one bet item by pairing the game_item_betting shell with a
 * BetItemView chosen by bettingKey. onCreateViewHolder inflates the shell, picks the concrete view
 * once and adds it to the flItemViewHolder frame. onBindViewHolder later takes that same child
 * back and binds the BetItemInfo to it. Selection lives on the item itself: a click flips
 * item.isSelected, redraws the child and then reports the item to onItemClick, so the caller sees
 * the new state.
 */
package com.selreria.game.itemview.bet.betting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.itemview.bet.betting.items.BetItemView
import com.selreria.game.itemview.bet.betting.items.ImageBetItemView
import com.selreria.game.itemview.bet.betting.items.RectangleBetItemView
import com.selreria.game.itemview.bet.betting.items.RoundBetItemView
import com.selreria.game.itemview.bet.betting.items.SingleDiceBetItemView
import com.selreria.game.itemview.bet.betting.items.ThreeDiceBetItemView
import com.selreria.game.itemview.bet.betting.items.TwoDiceBetItemView
import com.selreria.game.utils.GameBetUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 投注项视图委托
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class BettingItemViewDelegate(
    private val bettingKey: String,
    private val blackStyle: Boolean = false,
    private val onItemClick: ((BetItemInfo) -> Unit)?
) : ItemViewDelegate<BetItemInfo, BettingItemViewDelegate.ViewHolder>() {

    /**
     * Visibility and the click listener are set in both branches because holders are reused, so a
     * row hidden for one item must be shown again for the next.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: BetItemInfo): Unit = holder.itemView.run {
        // Gets back the view added in onCreateViewHolder as the frame's first child. The as? cast
        // yields null if that child is not a BetItemView, and every later bind call is then
        // skipped.
        val betItemView = findViewById<FrameLayout>(R.id.flItemViewHolder)
            ?.getChildAt(0) as? BetItemView

        // A null or blank key hides the whole row and drops the listener, so an item that is not
        // shown cannot be toggled.
        if (item.key.isNullOrBlank()) {
            visibility = View.GONE
            setOnClickListener(null)
        } else {
            visibility = View.VISIBLE

            betItemView?.bind(item)

            // The flag is flipped before the rebind so the child draws the new state, and before
            // the callback so the listener receives the updated item.
            setOnClickListener {
                item.isSelected = !item.isSelected
                betItemView?.bind(item)
                onItemClick?.invoke(item)
            }

            //双面投注项赔率不需要显示
            (findViewById<TextView>(R.id.tvOdds))?.let {
                if (blackStyle) {
                    it.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                } else {
                    it.setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
                }
                it.text = item.getFormatOdds()
                val originalGameType = GameTypeEnum.getGameTypeValue(item.gameType)
                // Odds show only when both tests pass. For example, odds "1.95" on a play that
                // isDoubleBetType rejects for this game type is VISIBLE, while blank odds, or a
                // double play, is GONE.
                it.visibility = if (
                    item.odds.isNullOrBlank().not()
                            && GameBetUtils.isDoubleBetType(originalGameType, item.betPlayKey).not()
                ) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.game_item_betting, parent, false)
            .apply {
                // The dark style stretches the row's root to the parent width. The params object
                // is changed and then reassigned so that the new width takes effect.
                if (blackStyle) {
                    findViewById<LinearLayout>(R.id.rootLayout).also {
                        it.layoutParams = it.layoutParams.also {
                            it.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                }
            }

        // The child class depends only on bettingKey, so one delegate gives the same kind of child
        // to all of its rows.
        val betItemView = when (bettingKey) {
            BetTypeEnum.SAN_JUN.value,
            BetTypeEnum.SANJUN_REAL.value,
            -> {
                SingleDiceBetItemView(context)
            }

            BetTypeEnum.DUAN_PAI.value -> {
                TwoDiceBetItemView(context)
            }

            BetTypeEnum.QUAN_WEI.value -> {
                ThreeDiceBetItemView(context)
            }

            BetTypeEnum.TOU_2_WEI.value,
            BetTypeEnum.WEI_2_WEI.value,
            BetTypeEnum.WEI_SHU_2_WEI.value,
            BetTypeEnum.WEI_SHU_DB_2.value,
            BetTypeEnum.GUO_GUAN.value,
            -> {
                RoundBetItemView(context, blackStyle, SmartUtil.dp2px(26f))
            }

            BetTypeEnum.HAO_DUAN.value,
            BetTypeEnum.WEI_ZHI.value,
            -> {
                RectangleBetItemView(
                    context,
                    blackStyle,
                    context.resources.getDimension(R.dimen.game_weizhi_and_haoduan_item_width).toInt(),
                    context.resources.getDimension(R.dimen.game_weizhi_and_haoduan_item_height).toInt(),
                )
            }

            BetTypeEnum.DIAN_SHU.value -> {
                ImageBetItemView(
                    context,
                    context.resources.getDimensionPixelSize(R.dimen.game_dianshu_item_width),
                    SmartUtil.dp2px(38f),
                )
            }

            else -> {
                // Keys containing "4d_qiu" get a 26dp square only in the dark style. Otherwise 0
                // is passed, which RectangleBetItemView ignores, so the layout's own size stays.
                val width = if (bettingKey.contains("4d_qiu") && blackStyle) {
                    SmartUtil.dp2px(26f)
                } else {
                    0
                }
                RectangleBetItemView(
                    context,
                    blackStyle,
                    width,
                    width,
                )
            }
        }

        itemView.findViewById<FrameLayout>(R.id.flItemViewHolder).addView(betItemView)

        return ViewHolder(itemView)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
