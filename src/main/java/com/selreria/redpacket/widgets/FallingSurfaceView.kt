/*
 * startRain fills a list of PACKETS packets, each with a random column, speed and start delay, and
 * records the start time. onDraw works out each packet's rectangle from the elapsed time and asks
 * for the next frame while the list is not empty. A posted runnable clears the list after RAIN_MS.
 * A tap on any visible rectangle clears it at once and runs the callback.
 */
package com.selreria.redpacket.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.random.Random

/**
 * 红包雨
 * Red packets fall from the top for RAIN_MS; a tap on one ends the rain and runs the callback.
 */
class FallingSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E53935") }
    private val packets = mutableListOf<Packet>()
    private var callback: (() -> Unit)? = null
    private var startTime = 0L
    /**
     * Only one copy is ever pending: it is removed before each post, on stop and on detach.
     */
    private val hide = Runnable { stopRain() }

    /**
     * x is a fraction (0 to 1) of the width left free beside a packet, speed is in px per ms, and
     * delay is the time in ms after startRain before the packet appears.
     */
    private class Packet(val x: Float, val speed: Float, val delay: Long)

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun startRain() {
        packets.clear()
        repeat(PACKETS) {
            // Speed falls in [0.3, 0.7) px/ms and delay in [0, 5000) ms.
            packets.add(Packet(Random.nextFloat(), 0.3f + Random.nextFloat() * 0.4f, Random.nextLong(RAIN_MS / 2)))
        }
        startTime = SystemClock.uptimeMillis()
        visibility = VISIBLE
        // Removing first means a restart resets the ten-second timer.
        removeCallbacks(hide)
        postDelayed(hide, RAIN_MS)
        invalidate()
    }

    private fun stopRain() {
        packets.clear()
        removeCallbacks(hide)
        visibility = GONE
    }

    /**
     * Example with width 1000 and height 2000: w = 120 and x = 0.5, so left = 440. With speed 0.5
     * and t = 1000 ms, top = -120 + 500 = 380, giving the rectangle 440..560 × 380..536.
     */
    private fun rectOf(p: Packet, now: Long): RectF? {
        val t = now - startTime - p.delay
        if (t < 0) return null
        val w = width * 0.12f
        val left = p.x * (width - w)
        val top = -w + p.speed * t
        if (top > height) return null
        return RectF(left, top, left + w, top + w * 1.3f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With an empty list no further frame is requested, so the animation loop stops.
        if (packets.isEmpty()) return
        val now = SystemClock.uptimeMillis()
        packets.forEach { p -> rectOf(p, now)?.let { canvas.drawRoundRect(it, 8f, 8f, paint) } }
        postInvalidateOnAnimation()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no rain, touches fall through to the views below.
        if (packets.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val now = SystemClock.uptimeMillis()
            if (packets.any { rectOf(it, now)?.contains(event.x, event.y) == true }) {
                stopRain()
                callback?.invoke()
            }
        }
        // During the rain every touch is consumed, misses included.
        return true
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hide)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val PACKETS = 16
        private const val RAIN_MS = 10_000L
    }
}
