/*
 * In type 1, onDraw traces three pulses across the width, moves them left a little each frame and
 * asks for the next frame. Any other type draws one flat line and stops asking for frames.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * Heart-monitor line: type 1 draws a moving pulse, type 0 a flat line.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class EcgShowView : View {

    private var ecgType = 0
    private var offset = 0f
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.theme_colorPrimary)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setEcgType(type: Int) {
        ecgType = type
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mid = height / 2f
        path.reset()
        path.moveTo(0f, mid)
        if (ecgType == 1 && width > 0) {
            // Each pulse is flat up to 0.4 of its period, peaks 40% of the height above the middle
            // at 0.5, dips as far below at 0.6 and is back at the middle at 0.7.
            val period = width / 3f
            // Starting at -offset lets the first pulse begin off-screen to the left.
            var x = -offset
            while (x < width) {
                path.lineTo(x + period * 0.4f, mid)
                path.lineTo(x + period * 0.5f, mid - height * 0.4f)
                path.lineTo(x + period * 0.6f, mid + height * 0.4f)
                path.lineTo(x + period * 0.7f, mid)
                x += period
            }
            // Example with width 300: period 100 and step 3.33, so the pattern moves one period
            // every 30 frames. The modulo keeps offset in [0, period).
            offset = (offset + period / 30f) % period
            postInvalidateOnAnimation()
        }
        path.lineTo(width.toFloat(), mid)
        canvas.drawPath(path, paint)
    }
}
