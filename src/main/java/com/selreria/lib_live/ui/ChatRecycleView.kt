/*
 * A RecyclerView that, on every touch event it receives, asks its parent to stop intercepting
 * touches before dispatching them normally, so it keeps gestures that an enclosing container would
 * otherwise take.
 */
package com.selreria.lib_live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatRecycleView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs before super on each event, so the request is already in place while this view
        // handles that event.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
