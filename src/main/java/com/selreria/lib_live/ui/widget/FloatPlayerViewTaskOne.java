/*
 * Runnable that, when run, calls FloatPlayerView's static taskOne with the view stored at
 * construction.
 */
package com.selreria.lib_live.ui.widget;

public final class FloatPlayerViewTaskOne implements Runnable {
    public final FloatPlayerView view;
    public FloatPlayerViewTaskOne(FloatPlayerView v) {
        view = v;
        int i = 1 & 6;
    }
    @Override
    public final void run() {
        FloatPlayerView.taskOne(view);
    }
}
