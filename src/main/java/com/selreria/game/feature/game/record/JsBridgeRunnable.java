/*
 * Defers a bridge message: the JsBridge and the message are captured at construction and reach
 * JsBridge.handleMessage only when run() is called, on the thread that runs it.
 */
package com.selreria.game.feature.game.record;

public final class JsBridgeRunnable implements Runnable {
    public final BetsRecordsDetailsActivity.JsBridge jsBridge;
    public final String message;

    public JsBridgeRunnable(BetsRecordsDetailsActivity.JsBridge jsBridge, String str) {
        this.jsBridge = jsBridge;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BetsRecordsDetailsActivity.JsBridge.handleMessage(this.jsBridge, this.message);
    }
}
