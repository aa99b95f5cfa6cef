/*
 * A ViewPager that can disable paging and reports drags past either end. dispatchTouchEvent
 * records the x of each ACTION_DOWN before children see the event. onTouchEvent compares each
 * ACTION_MOVE against that x. It notifies the listener when the drag passes criticalValue pixels
 * outward on the first or last page.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class SideViewPager: ViewPager {

    @ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
    interface OnSideListener {
        fun onReachStart()
        fun onReachEnd()
    }

    private var startX: Int = 0  // 初始位置的x坐标
    private var isScrollEnable: Boolean = true    // 是否允许滑动
    private var criticalValue: Int = 100    //   判断是否滑动的临界值
    private var mOnSideListener: OnSideListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                startX = it.x.toInt()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollEnable) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!isScrollEnable) {
            // When disabled, the touch is consumed without paging, and interception is off so
            // children still get events first.
            return true
        } else {
            ev?.let {
                if (it.action == MotionEvent.ACTION_MOVE) {
                    // Fires on every qualifying MOVE, so one gesture can call the listener many
                    // times; e.g. down at 400 and a move at 250 on the last page gives 150 > 100.
                    // With no adapter the last index is -1, so it never fires.
                    if (startX - it.x > criticalValue && currentItem == (this.adapter?.count ?: 0) - 1) {
                        mOnSideListener?.onReachEnd()
                    }
                    if (it.x - startX > criticalValue && currentItem == 0) {
                        mOnSideListener?.onReachStart()
                    }
                }
            }
            return super.onTouchEvent(ev)
        }
    }

    fun setOnSideListener(listener: OnSideListener) {
        this.mOnSideListener = listener
    }

    fun setScrollEnable(enable: Boolean) {
        this.isScrollEnable = enable
    }
}
