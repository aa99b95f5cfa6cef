/*
 * Runnable that calls FloatPlayerView's static taskTwo with the view captured at construction.
 */
package com.selreria.lib_live.ui.widget;

public final class FloatPlayerViewTaskTwo implements Runnable {
    public final FloatPlayerView view;
    public FloatPlayerViewTaskTwo(FloatPlayerView v) {
        view = v;
    }
    @Override
    public final void run() {
        FloatPlayerView.taskTwo(view);
    }
}
