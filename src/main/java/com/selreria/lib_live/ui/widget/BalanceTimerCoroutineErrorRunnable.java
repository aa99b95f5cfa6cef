/*
 * Captures a FloatPlayerView and an Exception so that, when run, both reach
 * BalanceTimerCoroutine's static onError on whichever thread executes this runnable.
 */
package com.selreria.lib_live.ui.widget;

public final class BalanceTimerCoroutineErrorRunnable implements Runnable {
    public final FloatPlayerView view;
    public final Exception error;
    public BalanceTimerCoroutineErrorRunnable(FloatPlayerView view, Exception error) {
        this.view = view;
        this.error = error;
    }
    @Override
    public final void run() {
        BalanceTimerCoroutine.onError(view,error);
    }
}
