/*
 * A NormalRoundedButton for the negative choice. Its init first lets the parent set up, then
 * recolours the parent's shape with the negative colour, sets that shape as the background and
 * switches the text to the primary text colour.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * Rounded button for the negative choice of a dialog: light grey with dark text.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class NormalNegativeRoundedButton : NormalRoundedButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        // The parent runs first so these colours land on top of whatever it set.
        super.init(attrs, defStyle)
        shape.setColor(ContextCompat.getColor(context, R.color.theme_colorNegative))
        background = shape
        setTextColor(ContextCompat.getColor(context, R.color.theme_textColorPrimary))
    }
}
