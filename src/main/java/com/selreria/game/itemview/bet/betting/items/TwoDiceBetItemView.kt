/*
 * A two-dice bet cell whose bind reads the first two characters of the item's display text from
 * GameBetUtils.getLangOrEmpty and shows each one as a dice icon from the game type's ball icon
 * list. It then mirrors the item's selection on the frame.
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
class TwoDiceBetItemView : FrameLayout, BetItemView {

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
        LayoutInflater.from(context).inflate(R.layout.game_two_dice_bet_item_view, this, true)
    }

    /**
     * number is a 1-based face value, so "1" picks iconList[0]; text that is not a number, or that
     * falls outside the list, leaves the current image.
     */
    private fun setDiceImage(view: ImageView, number: String, iconList: List<Int>) {
        number.toIntOrNull()?.let {
            iconList.getOrNull(it - 1)?.let {
                view.setImageResource(it)
            }
        }
    }

    override fun bind(betItemInfo: BetItemInfo) {
        val numbers = GameBetUtils.getLangOrEmpty(betItemInfo.key)
        val iconList = GameBetUtils.getBallIconList(betItemInfo.gameType)

        // For example, "36" sets iconList[2] and iconList[5]; a one-character text leaves the
        // second dice unchanged, and any characters after the second are ignored.
        if ((numbers?.length ?: 0) > 0) {
            (numbers?.get(0))?.let {
                setDiceImage(findViewById(R.id.ivFirstDice), it.toString(), iconList)
            }
        }
        if ((numbers?.length ?: 0) > 1) {
            (numbers?.get(1))?.let {
                setDiceImage(findViewById(R.id.ivSecondDice), it.toString(), iconList)
            }
        }
        this.isSelected = betItemInfo.isSelected
    }
}
