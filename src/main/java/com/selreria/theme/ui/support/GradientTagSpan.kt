/*
 * getSize and draw use the same width, text width plus textSize/3 of padding on each side, so the
 * space reserved in the line matches the tag that is drawn.
 */
package com.selreria.theme.ui.support

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Draws the spanned text in white on a rounded tag filled with an orange-to-red gradient.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class GradientTagSpan(
    private val startColor: Int = 0xFFFF9800.toInt(),
    private val endColor: Int = 0xFFE53935.toInt()
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + 2 * padding(paint)).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // Example: textSize 36 gives padding 12, so 100 px of text gives a width of 124.
        val width = paint.measureText(text, start, end) + 2 * padding(paint)
        val rect = RectF(x, top.toFloat(), x + width, bottom.toFloat())
        val textColor = paint.color
        paint.shader = LinearGradient(rect.left, 0f, rect.right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        // A corner radius of half the height gives pill-shaped ends.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
        // The paint is shared with the rest of the line, so the shader and colour must be put back
        // afterwards.
        paint.shader = null
        paint.color = 0xFFFFFFFF.toInt()
        canvas.drawText(text ?: "", start, end, x + padding(paint), y.toFloat(), paint)
        paint.color = textColor
    }

    private fun padding(paint: Paint) = paint.textSize / 3
}
