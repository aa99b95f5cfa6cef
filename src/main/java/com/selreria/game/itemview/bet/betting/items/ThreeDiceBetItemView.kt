/*
 * A three-dice bet cell that switches between two modes on bind. When the value
 * GameBetUtils.getSecondSegment returns for the key equals "weitou", ignoring case, the dice group
 * is hidden and a text name is shown. Otherwise each of the first three characters becomes one
 * dice icon from the game type's list through setDiceImage. Both branches set the visibility of
 * the group and of the name, so a view last bound in the other mode is switched back.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class ThreeDiceBetItemView : FrameLayout, BetItemView {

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
        LayoutInflater.from(context).inflate(R.layout.game_three_dice_bet_item_view, this, true)
    }

    /**
     * number is a 1-based face value, so "6" picks iconList[5]; text that is not a number, or an
     * index outside the list, leaves the image unchanged.
     */
    private fun setDiceImage(view: ImageView, number: String, iconList: List<Int>) {
        number.toIntOrNull()?.let {
            iconList.getOrNull(it - 1)?.let {
                view.setImageResource(it)
            }
        }
    }

    override fun bind(betItemInfo: BetItemInfo) {
        val numbers = GameBetUtils.getSecondSegment(betItemInfo.key)
        val iconList = GameBetUtils.getBallIconList(betItemInfo.gameType)

        if (numbers.equals("weitou", ignoreCase = true)) {
            findViewById<Group>(R.id.groupDice).visibility = View.GONE
            findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvName).text = GameBetUtils.getLangOrEmpty(betItemInfo.key)
        } else {
            findViewById<Group>(R.id.groupDice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvName).visibility = View.GONE

            // Each character gives one icon, so "255" sets iconList[1], iconList[4] and
            // iconList[4]; with fewer than three characters the remaining dice keep their earlier
            // images, and characters past the third are ignored.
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
            if ((numbers?.length ?: 0) > 2) {
                (numbers?.get(2))?.let {
                    setDiceImage(findViewById(R.id.ivThirdDice), it.toString(), iconList)
                }
            }
        }
        this.isSelected = betItemInfo.isSelected
    }
}
