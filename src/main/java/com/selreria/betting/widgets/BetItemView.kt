/*
 * Renders one betting odds cell. It shows a lock icon when there are no odds; otherwise it shows
 * the handicap and odds text, styled by bgType and selection. When oddState marks a rise or fall,
 * setItemData colors the odds and adds an arrow, then a main-thread coroutine restores the plain
 * look four seconds later. That coroutine is kept in styleJob and cancelled on the next
 * setItemData call and on detach, so a stale reset never overwrites newer data.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_view_bet_item_view.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
open class BetItemView : FrameLayout {

    /**
     * Only the value "1" selects the dark style; any other string uses the default one. The setter
     * touches inflated child views, and the initial "0" does not run it.
     */
    var bgType: String = "0"
        set(value) {
            field = value
            if (value == "1") {
                itemViewBg.setBackgroundResource(R.drawable.betting_bet_item_bg_normal_black)
                tvHandicap.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                tvOdds.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            } else {
                itemViewBg.setBackgroundResource(R.drawable.betting_bet_item_bg_normal)
                tvHandicap.setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                tvOdds.setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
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
        LayoutInflater.from(context).inflate(R.layout.betting_view_bet_item_view, this, true)
    }

    fun setItemData(gameOdd: GameOddBean) {
        // Cancel any pending reset first, otherwise a delayed updateOddsStyle from earlier data
        // could strip the arrow from these new odds.
        styleJob?.cancel()
        // A blank odd is treated as unavailable: the else branch hides the data and shows the
        // lock, as showLock does.
        if (gameOdd.odd.isNotBlank()) {
            ivItemLock.visibility = View.GONE
            dataLayout.visibility = View.VISIBLE
            if (gameOdd.handiShow.isNotBlank()) {
                tvHandicap.visibility = View.VISIBLE
                tvHandicap.text = gameOdd.handiShow
            } else {
                tvHandicap.visibility = View.GONE
            }

            if (bgType == "1") {
                if (!gameOdd.isGateSelect) {
                    itemViewBg.setBackgroundResource(R.drawable.betting_bet_item_bg_normal_black)
                    tvHandicap.setTextColor(Color.parseColor("#99FFFFFF"))
                    tvOdds.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                }
            } else {
                if (gameOdd.isGateSelect) {
                    itemViewBg.setBackgroundResource(R.drawable.betting_bet_item_bg_highlight)
                    tvHandicap.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                    tvOdds.setTextColor(ResUtils.color(R.color.theme_colorWhite))
                } else {
                    itemViewBg.setBackgroundResource(R.drawable.betting_bet_item_bg_normal)
                    tvHandicap.setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                    tvOdds.setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                }
            }
            tvOdds.text = gameOdd.odd

            // A positive oddState overrides the colors just set with the up color and arrow, and a
            // negative one with the down color and arrow. Zero clears at once any arrow left from
            // earlier data.
            if (gameOdd.oddState > 0) {
                tvOdds.setTextColor(ResUtils.color(R.color.theme_textOddsUp))
                tvOdds.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_up, 0)
                scheduleStyleUpdate(gameOdd.isGateSelect)
            } else if (gameOdd.oddState < 0) {
                tvOdds.setTextColor(ResUtils.color(R.color.theme_textOddsDown))
                tvOdds.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_down, 0)
                scheduleStyleUpdate(gameOdd.isGateSelect)
            } else {
                updateOddsStyle(gameOdd.isGateSelect)
            }
        } else {
            dataLayout.visibility = View.GONE
            ivItemLock.visibility = View.VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If a reset was still pending, apply the final style now so the cell is not left showing
        // a change arrow after it is reattached.
        if (styleJob?.isActive == true) {
            styleJob?.cancel()
            updateOddsStyle(pendingSelected)
        }
        styleJob = null
    }

    fun showLock() {
        dataLayout.visibility = View.GONE
        ivItemLock.visibility = View.VISIBLE
    }

    /**
     * Pending four-second reset, or null when there is none. It runs in GlobalScope, so it is not
     * tied to this view's lifecycle and is cancelled by hand.
     */
    private var styleJob: Job? = null
    /**
     * Selection state from the latest scheduleStyleUpdate, reused by onDetachedFromWindow to
     * finish an interrupted reset.
     */
    private var pendingSelected = false

    // Resets the odds change indicator after four seconds
    private fun scheduleStyleUpdate(isSelected: Boolean) {
        pendingSelected = isSelected
        styleJob = GlobalScope.launch(Dispatchers.Main) {
            delay(4000)
            updateOddsStyle(isSelected)
        }
    }

    /**
     * White text in the dark style or when selected, primary text otherwise; any compound drawable
     * is always removed.
     */
    private fun updateOddsStyle(isSelected: Boolean) {
        if (bgType == "1") {
            tvOdds.setTextColor(ResUtils.color(R.color.theme_colorWhite))
        } else {
            if (isSelected) {
                tvOdds.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            } else {
                tvOdds.setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            }
        }
        tvOdds.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}
