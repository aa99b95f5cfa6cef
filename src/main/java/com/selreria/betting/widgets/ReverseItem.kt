/*
 * Shows one reverse-odds cell: the trend label, a yield percentage and the allowance, with an
 * overlay label when betting is not possible. bgType alone sets colors and backgrounds, while
 * setItemData only fills content and visibility. getItemBg exposes the outer container so callers
 * can adjust it.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseOddItemBean
import com.selreria.common.extensions.formatPercent
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.extensions.toFloatOrZero
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_view_reverse_item.view.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
open class ReverseItem : FrameLayout {

    // Value "1" picks the dark palette and any other value picks the light one. Assigning it
    // restyles the already inflated views.
    var bgType: String = "0"
        set(value) {
            field = value
            if (value == "1") {
                dataLayout.setBackgroundColor(Color.parseColor("#787878"))
                tvHandicap.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                tvAllowance.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                tvAllowance.setBackgroundColor(ResUtils.color(R.color.betting_alpha_30_white))
            } else {
                dataLayout.setBackgroundColor(Color.parseColor("#CBDEFF"))
                tvHandicap.setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                tvAllowance.setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
                tvAllowance.setBackgroundColor(Color.parseColor("#EBF2FF"))
            }
        }

    constructor(context: Context) : super(context) {
        inflateLayout(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(attrs, defStyle)
    }

    private fun inflateLayout(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.betting_view_reverse_item, this, true)
    }

    fun getItemBg(): ViewGroup = itemBg

    fun setItemData(gameOdd: ReverseOddItemBean) {
        // Either trend or yield being non-blank is enough to show the cell. When both are blank,
        // the else branch hides it with INVISIBLE, which keeps its space in the layout.
        if (gameOdd.trend.isNotBlank() || gameOdd.yield.isNotBlank()) {
            itemViewBg.visibility = View.VISIBLE

            // Allowance is checked before yield, so allowance "0" with yield "5" shows sold out,
            // while allowance "100" with yield "0" shows unable to bet. The data stays visible
            // under the overlay label.
            if (gameOdd.allowance.toDoubleOrZero() <= 0) {
                ivItemLock.visibility = View.VISIBLE
                ivItemLock.text = ResUtils.string(R.string.common_sold_out)
            } else if (gameOdd.yield.toFloatOrZero() <= 0) {
                ivItemLock.visibility = View.VISIBLE
                ivItemLock.text = ResUtils.string(R.string.common_unable_to_bet)
            } else {
                ivItemLock.visibility = View.GONE
            }

            dataLayout.visibility = View.VISIBLE
            tvHandicap.text = gameOdd.trendShow
            tvOdds.text = gameOdd.yield.formatPercent() + "%"
            // The allowance text is the localized label, a line break, then the raw allowance
            // string with no formatting.
            val text = ResUtils.string(R.string.common_reverse_allowance) + "\n" + gameOdd.allowance
            tvAllowance.text = text
        } else {
            itemViewBg.visibility = View.INVISIBLE
        }
    }
}
