/*
 * Shows a drawable resource inline in text as a square of size dp, not at the drawable's own size.
 */
package com.selreria.game.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class ScaledImageSpan(
    private val size: Float,
    context: Context,
    resId: Int,
) : ImageSpan(context, resId) {
    override fun getDrawable(): Drawable {
        val drawable = super.getDrawable()
        // Both sides use the same dp to px conversion, so 16f yields a 16dp square.
        val width = SmartUtil.dp2px(size)
        val height = SmartUtil.dp2px(size)
        // Bounds are set on every call before returning, so the span draws at this size.
        drawable.setBounds(0, 0, width, height)
        return drawable
    }
}
