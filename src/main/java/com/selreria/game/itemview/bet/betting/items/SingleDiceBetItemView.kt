/*
 * A single-dice bet cell whose bind turns the item's display text into a number and shows the
 * matching 1-based icon from the game type's ball icon list. It then mirrors the item's selection
 * on the frame.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class SingleDiceBetItemView : FrameLayout, BetItemView {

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

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.game_single_dice_bet_item_view, this, true)
    }

    override fun bind(betItemInfo: BetItemInfo) {
        val number = GameBetUtils.getLangOrEmpty(betItemInfo.key)
        val iconList = GameBetUtils.getBallIconList(betItemInfo.gameType)
        // Text such as "4" gives index 4 and picks iconList[3]; text that is not a number, or a
        // number outside the list, skips setImageResource, so the ImageView keeps whatever image
        // it already had.
        val index = number.toIntOrNull()
        index?.let {
            iconList.getOrNull(it - 1)
        }?.let {
            findViewById<ImageView>(R.id.ivItem).setImageResource(it)
        }
        this.isSelected = betItemInfo.isSelected
    }
}
