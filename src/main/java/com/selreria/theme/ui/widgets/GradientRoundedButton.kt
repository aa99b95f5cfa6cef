/*
 * Turns the base button's shape into a left-to-right gradient from the primary colour to the dark
 * primary colour.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * Rounded button filled with a left-to-right gradient of the primary colours.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class GradientRoundedButton : NormalRoundedButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        // The base setup runs first. Then colors replaces its fill, and the shape is set as the
        // background again.
        super.init(attrs, defStyle)
        shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        shape.colors = intArrayOf(
            ContextCompat.getColor(context, R.color.theme_colorPrimary),
            ContextCompat.getColor(context, R.color.theme_colorPrimaryDark)
        )
        background = shape
    }
}
