/*
 * Composite labelled view: it inflates a layout with a left label, right info text and a
 * prize-record list, and sets the label from the game_divLabel attribute. Taps on a handle view go
 * to a listener set later through setPrizeRecordClickListener. The properties below look up their
 * child view on each access.
 */
package com.selreria.game.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.game.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 一个自定义组合控件
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class DetailsInfoView : FrameLayout {
    private var divLabel : String? = null
    /**
     * Null until setPrizeRecordClickListener is called, so taps before that do nothing.
     */
    private var onClickListener:Function0<Unit>? = null
    constructor(context: Context) : super(context) {
        initAttributes(null,0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs,0)

    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        initAttributes(attrs,defStyle)

    }
    private fun initAttributes(attrs: AttributeSet?, defStyle: Int){
        inflate(context, R.layout.game_widget_details_info, this)
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.game_DetailsInfoView, defStyle, 0)
        // Null when the attribute is absent, for example when the view is built from code.
        divLabel = a.getString(R.styleable.game_DetailsInfoView_game_divLabel)

        a.recycle()
        findViewById<TextView>(R.id.tvLeftLabel).setText(divLabel)
        // The lambda reads onClickListener at tap time, so a listener set after construction still
        // takes effect.
        findViewById<View>(R.id.viewHandleLatestPrizeClick).clickWithTrigger {
            onClickListener?.invoke()
        }
    }

    /**
     * Gets the TextView for the left label
     */
    val leftLabel: TextView
        get() = findViewById(R.id.tvLeftLabel)

    /**
     * Gets the RecyclerView for prize records
     */
    val prizeRecord: RecyclerView
        get() = findViewById(R.id.rvLatestPrize)

    /**
     * Gets the TextView for right side info
     */
    val rightInfo: TextView
        get() = findViewById(R.id.tvRightInfo)

    /**
     * Sets the click listener for prize record interactions
     */
    fun setPrizeRecordClickListener(onClickListener: Function0<Unit>) {
        // Replaces any earlier listener; only one is kept.
        this.onClickListener = onClickListener
    }


}
