/*
 * Each constructor runs setup, which centres the text, makes the view clickable and gives it a
 * rounded primary-coloured background. Subclasses change the same shape.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * Solid button in the primary colour with white text. Pressed and disabled states are shown by
 * dimming the whole button.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class NormalButton : AppCompatTextView {

    /**
     * Shared with subclasses, which change its colours or radius.
     */
    protected val shape = GradientDrawable()

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup()
    }

    private fun setup() {
        gravity = Gravity.CENTER
        isClickable = true
        shape.setColor(ContextCompat.getColor(context, R.color.theme_colorPrimary))
        // 4 dp in px, for example 12 px at density 3.
        shape.cornerRadius = 4 * resources.displayMetrics.density
        background = shape
        setTextColor(ContextCompat.getColor(context, R.color.theme_colorWhite))
    }

    /**
     * Hook for subclasses, called from their constructors.
     */
    open fun init(attrs: AttributeSet?, defStyle: Int) {}

    /**
     * The radius is in px, not dp.
     */
    fun setCornerRadius(radius: Int) {
        shape.cornerRadius = radius.toFloat()
        background = shape
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Disabled wins over pressed, so a disabled button stays at 0.4 while it is touched.
        alpha = when {
            !isEnabled -> 0.4f
            isPressed -> 0.7f
            else -> 1f
        }
    }
}
