/*
 * Runnable that calls FloatPlayerView's static taskThree with the view captured at construction.
 */
package com.selreria.lib_live.ui.widget;

public final class FloatPlayerViewTaskThree implements Runnable {
    public final FloatPlayerView view;
    public FloatPlayerViewTaskThree(FloatPlayerView v) {
        view = v;
    }
    @Override
    public final void run() {
        FloatPlayerView.taskThree(view);
    }
}
