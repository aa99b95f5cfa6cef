/*
 * A RecyclerView that turns off swiping in the nearest enclosing ViewPager2 while the finger moves
 * more vertically than horizontally, and turns it back on when the gesture ends.
 * dispatchTouchEvent keeps the previous touch position between events. getViewPager2 walks up the
 * parent chain to find the pager. The touch event is always passed on to RecyclerView unchanged;
 * only the pager's input flag is toggled.
 */
package com.selreria.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alberio.muf.plugin.ModuleAnnotation
import kotlin.math.abs

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RecyclerviewAtViewPager2 : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The recursion stops at the first ViewPager2, or at the root, where the parent is null and
     * the result is null. Outside a pager, no flag is toggled.
     */
    private fun getViewPager2(viewParent: ViewParent): ViewPager2? {
        var pager: ViewPager2? = null
        if (viewParent is ViewPager2) {
            pager = viewParent
        } else {
            if (viewParent.parent != null) {
                val parent = viewParent.parent
                pager = getViewPager2(parent)
            }
        }
        return pager
    }

    /**
     * These hold the previous event's position, not the gesture's start point, because each move
     * overwrites them.
     */
    private var startX = 0f
    private var startY = 0f
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x
                val endY = ev.y
                // Each move step is compared with the one before it. For example, moving from
                // (10,10) to (12,20) gives dx 2 and dy 10, so the pager is disabled.
                val distanceX = abs(endX - startX)
                val distanceY = abs(endY - startY)
                startX = endX
                startY = endY
                if (distanceY > distanceX) {
                    // Once disabled, the pager stays disabled through later horizontal moves until
                    // up or cancel arrives.
                    getViewPager2(parent)?.isUserInputEnabled = false
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                getViewPager2(parent)?.isUserInputEnabled = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
