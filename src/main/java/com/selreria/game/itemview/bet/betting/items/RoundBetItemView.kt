/*
 * A round bet-option cell that inflates a text layout into itself, can force a square size, and on
 * bind shows either a piece of the key or the text GameBetUtils.getLangOrEmpty gives for it. Only
 * the four-argument constructor sets the style flag and the size. It must assign both before
 * initView, because initView reads the size once. bind then picks the text colour selector from
 * the style flag and copies the item's selection onto both the frame and the text view.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class RoundBetItemView : FrameLayout, BetItemView {

    private var isBlackStyle: Boolean = false
    /**
     * Side length applied to flRoot in initView; null, zero or a negative value leaves the
     * layout's own size.
     */
    private var size: Int? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * The fields are assigned before initView runs, so the size is already set when the layout is
     * inflated; for example, size 120 makes flRoot 120 by 120.
     */
    constructor(context: Context, isBlackStyle: Boolean, size: Int?) : super(context) {
        this.isBlackStyle = isBlackStyle
        this.size = size
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.game_bet_text_item_view, this, true)
        size?.takeIf { it > 0 }?.let {
            view.findViewById<FrameLayout>(R.id.flRoot).updateLayoutParams<FrameLayout.LayoutParams> {
                width = it
                height = it
            }
        }
        setBackgroundResource(R.drawable.game_selector_bg_bet_round_of_select)
    }

    override fun bind(betItemInfo: BetItemInfo) {
        // For these five play keys the label is the second underscore-separated piece of the key,
        // so "x_12" shows "12"; a null key or a key with no underscore yields null text.
        if (betItemInfo.betPlayKey == BetTypeEnum.TOU_2_WEI.value
            || betItemInfo.betPlayKey == BetTypeEnum.WEI_2_WEI.value
            || betItemInfo.betPlayKey == BetTypeEnum.WEI_SHU_DB_2.value
            || betItemInfo.betPlayKey == BetTypeEnum.WEI_SHU_2_WEI.value
            || betItemInfo.betPlayKey == BetTypeEnum.GUO_GUAN.value
        ) {
            findViewById<AppCompatTextView>(R.id.tvItem).text =
                betItemInfo.key?.split("_")?.getOrNull(1)
        } else {
            findViewById<AppCompatTextView>(R.id.tvItem).text =
                GameBetUtils.getLangOrEmpty(betItemInfo.key)
        }
        // The selector is chosen on every bind, so the same view follows whatever style flag it
        // was built with.
        val colorStateSelectorRes = if (isBlackStyle) {
            R.color.game_selector_color_betting_item_black_style
        } else {
            R.color.game_selector_color_betting_item
        }
        findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
            context.resources.getColorStateList(
                colorStateSelectorRes
            )
        )
        // Selection is set on the frame and on the text view so that both the background selector
        // and the colour state list follow it.
        this.isSelected = betItemInfo.isSelected
        findViewById<AppCompatTextView>(R.id.tvItem).isSelected = betItemInfo.isSelected
    }
}
