package com.selreria.lib_live.ui

import android.graphics.drawable.GradientDrawable

import com.selreria.common.extensions.parseColorOrDefault
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
/**
 * Custom GradientDrawable that creates rounded corners with stroke.
 * Used for creating bordered rounded rectangle backgrounds for UI elements.
 */
class RoundedStrokeDrawable(
    private val strokeColor: String?,
    private val backgroundColor: String? = "#ffffff"
) : GradientDrawable() {
    /**
     * The stroke is 1dp wide and the corners use a 4dp radius.
     */
    init {
        // Configure rounded corners with 4dp radius
        cornerRadius = SmartUtil.dp2px(4f).toFloat()
        // Set 1dp stroke width with specified color
        setStroke(SmartUtil.dp2px(1f), getBackgroundColor())
        // Set fill color
        setColor(getStrokeColor())
    }

    private fun getStrokeColor(): Int {
        return backgroundColor.parseColorOrDefault()
    }

    private fun getBackgroundColor(): Int {
        return strokeColor.parseColorOrDefault()
    }
}
