/*
 * A WebView that keeps horizontal drags until its content can scroll no further sideways. Each
 * move event stops ancestors from intercepting; when a horizontal over-scroll is clamped at an
 * edge, interception is allowed again.
 */
package com.selreria.game.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class CompatibleViewpagerHorizontalScrollWebView : WebView {

    private var overScrollClampedX: Boolean = false


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {

        overScrollClampedX = clampedX
        if (clampedX) {
            // Parents check interception before this view sees the next move, so that event can
            // pass to them before onTouchEvent blocks it again.
            super.requestDisallowInterceptTouchEvent(false)
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {


        if (event?.action == MotionEvent.ACTION_MOVE) {
            super.requestDisallowInterceptTouchEvent(true)

        }

        return super.onTouchEvent(event)

    }

}
