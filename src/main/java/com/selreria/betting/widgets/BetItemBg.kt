/*
 * Draws one bet-option cell: a background container, a trend text, right and bottom border views,
 * and two child items, betItem and centerItem, of which only one is visible. initItem should run
 * first. It stores bgType ("1" selects the dark palette and any other value the light one), resets
 * the background and borders, chooses the visible child, locks both children and hands bgType to
 * them. setBgColor and setBorder can be called afterwards to change the look, and setItemData
 * fills the trend text and both children.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_view_bet_item_bg.view.*

/**
 * 投注项边框
 *
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
open class BetItemBg : FrameLayout {


    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // Every constructor ends here. The layout is attached to this view so that the synthetic
        // references resolve to its children.
        LayoutInflater.from(context)
            .inflate(R.layout.betting_view_bet_item_bg, this, true)
    }

    // Stays "0", the light palette, until initItem sets it.
    private var bgType = "0"

    /**
     * 初始化item
     */
    fun initItem(isCenter: Boolean = false, bgType: String = "0") {
        clickWithTrigger { }
        this.bgType = bgType
        // Both calls use their defaults, so the cell starts with the normal, non-grey colour and
        // both borders hidden; for example, bgType "1" gives #F2343434.
        setBgColor()
        setBorder()
        // Border colours are set even though setBorder just hid both borders, so a later setBorder
        // call shows them in the right palette.
        if (this.bgType == "1") {
            tvTrend.setTextColor(Color.parseColor("#FFFFFF"))
            vRightBorder.setBackgroundColor(Color.parseColor("#6f6f6f"))
            vBottomBorder.setBackgroundColor(Color.parseColor("#6f6f6f"))
        } else {
            tvTrend.setTextColor(Color.parseColor("#333333"))
            vRightBorder.setBackgroundColor(Color.parseColor("#F7F7F7"))
            vBottomBorder.setBackgroundColor(Color.parseColor("#F7F7F7"))
        }
        if (isCenter) {
            tvTrend.visibility = GONE
            betItem.visibility = GONE
            centerItem.visibility = VISIBLE
        } else {
            tvTrend.visibility = VISIBLE
            betItem.visibility = VISIBLE
            centerItem.visibility = GONE
        }
        // Both children are locked and given bgType whichever one is visible, so each stays in
        // step with the cell.
        betItem.showLock()
        betItem.bgType = this.bgType
        centerItem.showLock()
        centerItem.bgType = this.bgType
    }

    fun getItemBg(): ViewGroup {
        return itemBg
    }

    /**
     * 设置背景色
     */
    fun setBgColor(itemColor: String = "") {
        // Only the exact string "grey" picks the grey shade; any other value, including the
        // default "", picks the normal colour for the current bgType.
        if (itemColor == "grey") {
            if (bgType == "1") {
                itemBg.setBackgroundColor(Color.parseColor("#E64D4D4D"))
            } else {
                itemBg.setBackgroundColor(Color.parseColor("#fafafa"))
            }

        } else {
            if (bgType == "1") {
                itemBg.setBackgroundColor(Color.parseColor("#F2343434"))
            } else {
                itemBg.setBackgroundColor(Color.parseColor("#ffffff"))
            }
        }
    }

    /**
     * 设置边框
     */
    fun setBorder(type: String = "") {
        // Any type other than the three listed, including the default "", hides both borders.
        when (type) {
            "both" -> {
                vRightBorder.visibility = VISIBLE
                vBottomBorder.visibility = VISIBLE
            }

            "right" -> {
                vRightBorder.visibility = VISIBLE
                vBottomBorder.visibility = GONE
            }

            "bottom" -> {
                vRightBorder.visibility = GONE
                vBottomBorder.visibility = VISIBLE
            }

            else -> {
                vRightBorder.visibility = GONE
                vBottomBorder.visibility = GONE
            }
        }
    }

    /**
     * 设置数据
     */
    fun setItemData(gameOdd: GameOddBean) {
        tvTrend.text = gameOdd.trendShow
        // Both children get the same data, and the isCenter choice in initItem decides which one
        // is seen.
        betItem.setItemData(gameOdd)
        centerItem.setItemData(gameOdd)
    }
}
