/*
 * Draws a bet item as a text label on a rectangular background, with an optional fixed pixel size
 * and a dark style. Every constructor ends in applySize, which inflates game_bet_text_item_view
 * into this frame, resizes its flRoot and sets the background selector. bind then picks the label,
 * its auto-size mode, its color state list and the selected state from a BetItemInfo.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class RectangleBetItemView : FrameLayout, BetItemView {

    private var blackStyle: Boolean = false
    private var width: Int? = null
    private var height: Int? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applySize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applySize(context)
    }

    /**
     * The fields must be set before applySize runs because it reads width and height. The XML
     * constructors keep blackStyle false and both sizes null.
     */
    constructor(context: Context, blackStyle: Boolean, width: Int?, height: Int?) : super(context) {
        this.blackStyle = blackStyle
        this.width = width
        this.height = height
        applySize(context)
    }

    private fun applySize(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.game_bet_text_item_view, this, true)
            .findViewById<FrameLayout>(R.id.flRoot)
            .run {
                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                    // Null becomes 0, and only positive values override the layout. Passing 0, as
                    // the delegate does for most keys, keeps the layout's own size, while a value
                    // such as 78 sets 78 pixels.
                    val parentWidth = this@RectangleBetItemView.width ?: 0
                    val parentHeight = this@RectangleBetItemView.height ?: 0

                    if (parentWidth > 0) {
                        this.width = parentWidth
                    }
                    if (parentHeight > 0) {
                        this.height = parentHeight
                    }
                }
            }
        setBackgroundResource(R.drawable.game_selector_betting_item_rectangle)
    }


    override fun bind(data: BetItemInfo) {
        // Auto-sizing from 8 to 10 sp in 1 sp steps is turned on when a language is configured and
        // it is not "1". When the language is null or "1" the call is skipped, and because nothing
        // here turns it off, a view keeps auto-sizing once it has been set.
        if (AppConfigHolder.globalConfig?.language != "1" && AppConfigHolder.globalConfig?.language != null) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                findViewById(R.id.tvItem),
                8, 10, 1, TypedValue.COMPLEX_UNIT_SP
            )
        }

        // For keys containing "4d_qiu" only the key's last character is shown, so a key ending in
        // "7" shows "7". Other keys go through GameBetUtils.getLangOrEmpty.
        findViewById<AppCompatTextView>(R.id.tvItem).text = if (data.key?.contains("4d_qiu") == true) {
            data.key?.last().toString()
        } else {
            GameBetUtils.getLangOrEmpty(data.key)
        }
        // The default color is reset on every bind before the key overrides below, so a reused
        // view does not keep the color of a previous key.
        findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
            ResUtils.getColorStateList(if (blackStyle) R.color.game_selector_color_betting_item_black_style else R.color.game_selector_color_betting_item)
        )
        data.key?.let {
            // Only these seven keys override the color. In the dark style "sebo_hei" keeps the
            // dark selector, while the other six keys use the same list in both styles.
            when (it) {
                "sebo_hei" ->  // 色波-黑
                    findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                        ResUtils.getColorStateList(if (blackStyle) R.color.game_selector_color_betting_item_black_style else R.color.game_selector_color_betting_item_black)
                    )
                "sebo_hong" ->  // 色波-红
                    findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                        ResUtils.getColorStateList(R.color.game_selector_color_betting_item)
                    )
                "sebo_lv" ->  // 色波-绿
                    findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                        ResUtils.getColorStateList(R.color.game_selector_color_betting_item_green)
                    )
                "sebo_zi" ->  // 色波-紫
                    findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                        ResUtils.getColorStateList(R.color.game_selector_color_betting_item_purple)
                    )
                "temasebo_hong" -> findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                    ResUtils.getColorStateList(R.color.game_selector_color_betting_item)
                )
                "temasebo_lan" -> // 特码色波-蓝
                    findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                        ResUtils.getColorStateList(R.color.game_selector_color_betting_item_blue)
                    )
                "temasebo_lv" -> // 特码色波-绿
                    findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(
                        ResUtils.getColorStateList(R.color.game_selector_color_betting_item_green)
                    )
            }
        }

        // Selection is set on both the frame, which carries the background selector, and the
        // label, whose color is a state list.
        isSelected = data.isSelected
        findViewById<AppCompatTextView>(R.id.tvItem).isSelected = data.isSelected
    }

}
