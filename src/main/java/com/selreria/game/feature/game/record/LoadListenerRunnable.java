/*
 * Defers a load notice: the activity and string fixed at construction reach the static
 * LoadListener.onPostedLoad only when run() is called, so the call sees the string captured at
 * build time.
 */
package com.selreria.game.feature.game.record;

public final class LoadListenerRunnable implements Runnable {
    public final BetsRecordsDetailsActivity activity;
    public final String value;

    public LoadListenerRunnable(BetsRecordsDetailsActivity betsRecordsDetailsActivity, String str) {
        this.activity = betsRecordsDetailsActivity;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BetsRecordsDetailsActivity.LoadListener.onPostedLoad(this.activity, this.value);
    }
}
