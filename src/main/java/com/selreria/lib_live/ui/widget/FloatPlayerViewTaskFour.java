/*
 * Runnable that calls FloatPlayerView's static taskFour with the view captured at construction.
 */
package com.selreria.lib_live.ui.widget;

public final class FloatPlayerViewTaskFour implements Runnable {
    public final FloatPlayerView view;
    public FloatPlayerViewTaskFour(FloatPlayerView v) {
        view = v;
    }
    @Override
    public final void run() {
        FloatPlayerView.taskFour(view);
    }
}
