/*
 * Acts as the small floating ball, a LinearLayout that inflates its content, follows finger drags
 * inside its parent and tells a short tap apart from a drag. A tap passes the current position to
 * the manager's showAt and then asks the manager to remove this view. The end of a drag starts a
 * java.util.Timer that runs SnapTask every 16 ms, sliding posX to the nearer side edge. Positions
 * are applied by calling layout directly inside posted runnables rather than through layout
 * params. The parent's size is read only once, when the view is constructed.
 */
package com.selreria.thirdgame.floatball

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selreria.thirdgame.R
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.TimerTask
import kotlin.math.abs

@ModuleAnnotation(value = "ef05853c2c10ad780888bed2fdde587e34d10798")
class RoundWindowSmallViewFrag(private var parentView: ViewGroup?, private var callback: FloatWindowManager?, context: Context) : LinearLayout(context) {

    /**
     * Top-left of the view in parent coordinates; drags, the snap task and placeAt all write it,
     * and relayout applies it.
     */
    private var posY = 0f
    private var posX = 0f
    /**
     * Set only once in initViews and never refreshed, so a parent that is resized later keeps the
     * old bounds here.
     */
    private var parentHeight = 0f
    private var parentWidth = 0f
    private var contentView: View? = null

    private var snapTimer: java.util.Timer? = null
    private var snapTask: SnapTask? = null
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var lastTouchTime = 0L
    /**
     * An UP or CANCEL event counts as a tap only when it arrives within 150 ms of the DOWN event.
     */
    private val clickThresholdMs = 150
    private var lastClickTime = 0L
    private val snapPeriodMs = 16
    companion object {
    }

    init {
        initViews()
    }

    /**
     * Moves the ball step by step to the nearer side edge of the parent.
     */
    @ModuleAnnotation(value = "ef05853c2c10ad780888bed2fdde587e34d10798")
    inner class SnapTask : TimerTask() {

        /**
         * The side is chosen from posX when the task is built and is also reported to the manager;
         * for example, with parentWidth 1080, posX 700 is past 540, so the target is 1080 minus
         * the content width.
         */
        private var targetX: Float = if (posX > parentWidth / 2) {
            callback?.setSnapEnabled(false)

            (parentWidth - (contentView?.width ?: 0)).toFloat()
        } else {
            callback?.setSnapEnabled(true)

            0f
        }

        /**
         * The step is a tenth of the starting distance to the parent's edge: posX 700 gives (1080
         * - 700) / 10 = 38 per tick, and posX 200 gives -20. When posX is 0 the step is 0, and the
         * first tick finishes the task.
         */
        private var step: Float = if (posX > parentWidth / 2) {
            (parentWidth - posX) / 10
            
        } else {
            -(posX / 10)
        }

        override fun run() {
            // Once the remaining distance is no more than one step, posX jumps straight to the
            // target. For example, with a target of 960 the ball moves 700, 738, and so on until
            // it lands exactly on 960, which ends the task.
            val distance = abs(targetX - posX)
            if (distance <= abs(step)) {
                posX = targetX
            } else {
                posX += step
            }
            try {
                // This runs on the timer's thread; relayout only posts the layout call to the
                // view's thread.
                relayout()
            } catch (e: Exception) {
                Log.d("RoundView", e.toString())
            }

            if (posX == targetX) {
                // Both fields refer to the most recently started task and timer, which are the
                // ones running this code.
                snapTask!!.cancel()
                snapTimer!!.cancel()
            }

        }
    }

    /**
     * Drags the ball; a short tap opens the big window, otherwise the ball snaps to an edge.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops any snap still running so that the drag alone controls posX.
                snapTimer?.cancel()
                lastTouchTime = System.currentTimeMillis()
                lastRawX = event.rawX
                lastRawY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastRawX
                val dy = event.rawY - lastRawY
                lastRawX = event.rawX
                lastRawY = event.rawY
                // The new position is the view's current left and top plus the finger's delta,
                // clamped so that the whole view stays inside the parent.
                posX = v.left + dx
                posY = v.top + dy
                if (posX < 0) posX = 0f
                if (posX > parentWidth - v.width) {
                    posX = parentWidth - v.width
                }
                if (posY < 0) posY = 0f
                if (posY > parentHeight - v.height) {
                    posY = parentHeight - v.height
                }
                relayout()
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
            }
            else -> {
                return true
            }
        }
    
        // The && short-circuits, so isDebounced, and with it the update of lastClickTime, runs
        // only for touches short enough to be taps; a second tap within 500 ms is treated as a
        // drag and snaps instead.
        val byClick = isRecentTouch() && !isDebounced()
        return if (byClick) {
            // The calls are posted, so the manager switches views after this touch event has been
            // handled.
            post {
                callback?.showAt(context, posX, posY)
                callback?.hideSmall(context)
            }
            false
        } else {
            // Any earlier timer is cancelled first, so only one snap animation runs at a time.
            snapTimer?.cancel()
            snapTimer = java.util.Timer()
            val task = SnapTask()
            snapTask = task
            snapTimer?.schedule(task, 0, snapPeriodMs.toLong())
            true
        }
    }
    
    /**
     * Returns true within 500 ms of the last accepted tap; otherwise it records the current time
     * as that tap.
     */
    private fun isDebounced(): Boolean {
        val current = System.currentTimeMillis()
        if (current - lastClickTime < 500L) return true
        lastClickTime = current
        return false
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
    
        this.parentWidth = (this.parentView?.width ?: 0).toFloat()
        this.parentHeight = (this.parentView?.height ?: 0).toFloat()

        LayoutInflater.from(context).inflate(R.layout.third_game_float_round_view, this)
        contentView = findViewById(R.id.rl_content)

        this.setOnTouchListener { v, event ->
            try {
                // handleTouch runs between the monitor's enter and exit calls, and finally makes
                // the exit call run even if handleTouch throws.
                WsActionMonitor.onTouchEventEnter(javaClass, "com.selreria.thirdgame.floatball.RoundWindowSmallViewFrag", v, event)
                handleTouch(v, event)
            } finally {
                WsActionMonitor.onTouchEventExit(javaClass)
            }
        }

    }

    fun placeAt(x: Float, y: Float) {
        posX = x
        posY = y
        // The view stays invisible until the posted block places it, so it does not first appear
        // at its default position.
        this.visibility = INVISIBLE
        post {
            if (this.visibility != View.VISIBLE) {
                this.visibility = View.VISIBLE
            }
            val left = posX.toInt()
            val top = posY.toInt()
            this.layout(left, top, left + this.width, top + this.height)
        }
    }
    
    protected fun isRecentTouch(): Boolean {
        return System.currentTimeMillis() - lastTouchTime < clickThresholdMs
    }
    
    
    fun relayout() {
        // Posting lets relayout be called from the timer thread, since the layout call itself then
        // runs on the view's thread.
        this.post {
            val left = posX.toInt()
            val top = posY.toInt()
            this.layout(left, top, left + this.width, top + this.height)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Asks every ancestor not to intercept this gesture, so that drags reach this view instead
        // of a scrolling parent.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun setVisibilityState(visibility: Int) {
        this.visibility = visibility
     }

}
