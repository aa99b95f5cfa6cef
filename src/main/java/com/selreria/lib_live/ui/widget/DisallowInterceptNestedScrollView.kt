/*
 * A NestedScrollView that asks its parent not to intercept on every touch event it receives, so
 * outer containers leave the whole gesture to this view.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

/**
 * 禁止父View拦截触摸事件
 */
class DisallowInterceptNestedScrollView : NestedScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This is repeated on each event because a ViewGroup clears the disallow flag when a new
        // gesture begins with ACTION_DOWN.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
