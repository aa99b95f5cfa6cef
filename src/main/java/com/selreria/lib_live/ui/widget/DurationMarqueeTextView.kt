/*
 * A single-line TextView that scrolls overflowing text once, to its end, over a given duration
 * using a linear Scroller. startScroll stores the duration and runs the work in one of two ways.
 * With a lifecycle owner it runs in the owner's scope. Without one, the delay is kept in
 * mPendingDelay and run on the main thread while the view is attached, relaunched on attach and
 * cancelled on detach. resumeScroll waits, waits for layout, installs the Scroller once and
 * scrolls by calculateScrollingDistance pixels.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import com.selreria.common.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 跑马灯效果Textview
 * 带动画播放时间，到时间停止
 */
class DurationMarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private var mScroller: Scroller? = null
    /**
     * The value -1 means no duration was given. resumeScroll starts moving only when this is
     * positive.
     */
    private var mDuration = -1
    private var mScrollJob: Job? = null
    private var mPendingDelay: Long? = null

    private fun launchPendingScroll() {
        val delayTime = mPendingDelay ?: return
        mScrollJob?.cancel()
        mScrollJob = GlobalScope.launch(Dispatchers.Main) {
            resumeScroll(delayTime)
            // Cancellation thrown inside resumeScroll is caught there, so this isActive check is
            // what keeps the delay pending for the next attach after a detach.
            if (isActive) mPendingDelay = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        launchPendingScroll()
    }

    override fun onDetachedFromWindow() {
        mScrollJob?.cancel()
        mScrollJob = null
        super.onDetachedFromWindow()
    }


    init {
        maxLines = 1
        setSingleLine()
        ellipsize = null
        setHorizontallyScrolling(true)
    }

    /**
     * 计算 TextView 文字需要移动的距离
     */
    private fun calculateScrollingDistance(): Int {
        val paint = paint
        val rect = Rect()
        val content = text.toString()
        paint.getTextBounds(content, 0, content.length, rect)
        var start = rect.width()
        val leftDrawable = compoundDrawables[0]
        val leftWidth = leftDrawable?.bounds?.width() ?: 0
        val rightDrawable = compoundDrawables[2]
        val rightWidth = rightDrawable?.bounds?.width() ?: 0
        val textWidth = measuredWidth - paddingStart - paddingEnd
        val contentWidth = textWidth - compoundDrawablePadding - leftWidth - rightWidth
        // Example: text 300 px wide, measuredWidth 200, padding 10 on each side and no drawables
        // give a content width of 180, so the distance is 120. Text that fits gives 0.
        start -= contentWidth
        return if (start > 0) start else 0
    }

    /**
     * 重置TextView
     */
    fun reset() {
        // A zero distance over zero duration puts the scroller back at offset 0, so the text
        // returns to its start.
        mScroller?.startScroll(0, 0, 0, 0, 0)
    }

    private suspend fun resumeScroll(delayTime: Long) {
        try {
            delay(delayTime)
            // Polls every 100 ms until the view has been laid out, because the distance depends on
            // measuredWidth.
            while (measuredWidth <= 0) {
                delay(100)
            }
            if (mScroller == null) {
                mScroller = Scroller(context, LinearInterpolator())
                setScroller(mScroller)
            }
            val scrollingDistance = calculateScrollingDistance()
            if (mDuration > 0) {
                mScroller?.startScroll(0, 0, scrollingDistance, 0, mDuration)
                invalidate()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 开始执行动画
     */
    fun startScroll(duration: Int? = null, delayTime: Long, lifecycleOwner: LifecycleOwner?) {
        // A null duration stores -1, so the Scroller is still installed but nothing moves.
        mDuration = duration ?: -1
        if (lifecycleOwner == null) {
            // Without an owner the job runs on the main thread only while the view is attached.
            mPendingDelay = delayTime
            if (isAttachedToWindow) launchPendingScroll()
        } else {
            lifecycleOwner.lifecycle.apply {
                // The coroutine runs once the lifecycle reaches at least CREATED and is bound to
                // the owner's lifecycle scope. mPendingDelay is not used on this path.
                coroutineScope.launchWhenCreated {
                    resumeScroll(delayTime)
                }
            }
        }
    }
}
