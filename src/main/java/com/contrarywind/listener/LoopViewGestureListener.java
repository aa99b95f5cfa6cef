package com.contrarywind.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Gesture listener that passes the vertical fling velocity to the wheel.
 */
@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView wheelView;

    /**
     * Instantiates a new gesture listener.
     *
     * @param wheelView the wheel view
     */
    public LoopViewGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.SimpleOnGestureListener#onFling(android
     * .view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only vertical velocity is passed on; horizontal motion plays no part in the wheel's
        // scroll.
        wheelView.scrollBy(velocityY);
        // Returning true marks the fling as consumed by this listener.
        return true;
    }
}
