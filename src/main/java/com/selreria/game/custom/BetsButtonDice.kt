/*
 * Composite dice bet button: it inflates a checkbox with two dice image views, then uses the
 * game_betBtnType attribute to choose which dice show and what background and text the checkbox
 * gets. The type is read once during construction. Callers reach the child views through the
 * getters to change them afterwards.
 */
package com.selreria.game.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 骰宝下注按钮定制控件
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsButtonDice : FrameLayout {

    /**
     * Holds the attribute value read in initView; it is 0 when the attribute is unset or the view
     * is built from code.
     */
    private var betType : Int = 0

    /**
     * Views built from code get type 0, the number-button layout.
     */
    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)

    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        initView(context, attrs, defStyle)
    }

    /**
     * Inflates first so that the findViewById calls below find the children under this view.
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int){
        inflate(context, R.layout.game_widget_bets_button_dice, this)
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.game_BetButton, defStyle, 0)
        // apply returns the Int itself, so betType gets the raw attribute value while the block
        // sets up the views; values other than 0 to 3 leave the inflated layout unchanged.
        betType = a.getInt(R.styleable.game_BetButton_game_betBtnType,0).apply {
            if(this == 0) { //数字按钮
                findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_dice)
                // Types 0 and 3 set the red text colour list; types 1 and 2 keep the text colour
                // from the layout.
                findViewById<CheckBox>(R.id.cbBackground).setTextColor(context.resources?.getColorStateList(R.drawable.game_selector_color_red))
                findViewById<CheckBox>(R.id.cbBackground).text = "1"
                findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.GONE
                findViewById<ImageView>(R.id.ivDiceRight).visibility = View.GONE
            }else if(this == 1){//左边开一个骰子
                findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_dice)
                findViewById<CheckBox>(R.id.cbBackground).text = ""
                findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivDiceRight).visibility = View.GONE
            }else if(this == 2){//左右各一个骰子
                findViewById<CheckBox>(R.id.cbBackground).text = ""
                findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_dice)
                findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivDiceRight).visibility = View.VISIBLE
            }else if(this == 3){//总值
                findViewById<CheckBox>(R.id.cbBackground).text = "9"
                findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.GONE
                findViewById<ImageView>(R.id.ivDiceRight).visibility = View.GONE
                // Only type 3 uses the round background; types 0 to 2 use the dice background.
                findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_round)               // 圆形按钮背景
                findViewById<CheckBox>(R.id.cbBackground).setTextColor(context.resources?.getColorStateList(R.drawable.game_selector_color_red))
            }
        }

        // Releases the TypedArray after the single read, so it must not be used after this.
        a.recycle()
    }

    /**
     * Each getter runs findViewById on every call rather than keeping a reference.
     */
    fun getCbBackground():CheckBox{
        return findViewById(R.id.cbBackground)
    }
    fun getIvDiceLeft():ImageView{
        return findViewById(R.id.ivDiceLeft)
    }

    fun getIvDiceRight():ImageView{
        return findViewById(R.id.ivDiceRight)
    }
}
