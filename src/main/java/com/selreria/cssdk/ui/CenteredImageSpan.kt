/*
 * Draws an image resource inline with text so that it sits vertically centred on its line. During
 * layout `getSize` runs first and reshapes the line's font metrics around the drawable's height.
 * `draw` then shifts the canvas so the drawable lies midway between the line's top and bottom.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class CenteredImageSpan constructor(context: Context?, resourceId: Int) :
    ImageSpan(context!!, resourceId) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        // Saving and restoring keeps the translation from leaking into whatever is drawn on this
        // canvas afterwards.
        canvas.save()
        // Example: top 0, bottom 60 and drawable bounds bottom 40 give transY = (60 - 40) / 2 =
        // 10.
        val transY = top + (bottom - top - drawable.getBounds().bottom) / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.getBounds()
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            val quarterFontHeight = fontHeight / 4
            // Example: font height 40 and drawable height 24 give quarterFontHeight 10, ascent
            // -(12 + 10) = -22 and bottom 12 - 10 = 2.
            fm.ascent = -(drHeight / 2 + quarterFontHeight)
            fm.top = fm.ascent
            fm.bottom = drHeight / 2 - quarterFontHeight
            fm.descent = fm.bottom
        }
        // The drawable's right bound becomes the horizontal space the span occupies.
        return rect.right
    }
}
