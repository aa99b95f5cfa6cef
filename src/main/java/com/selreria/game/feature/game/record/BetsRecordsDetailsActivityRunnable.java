/*
 * Defers a call: the activity and string are fixed when the runnable is built, and run() later
 * hands both unchanged to BetsRecordsDetailsActivity.onPostedString, on whichever thread runs it.
 */
package com.selreria.game.feature.game.record;

public final class BetsRecordsDetailsActivityRunnable implements Runnable {
    public final BetsRecordsDetailsActivity activity;
    public final String value;

    public BetsRecordsDetailsActivityRunnable(BetsRecordsDetailsActivity betsRecordsDetailsActivity, String str) {
        this.activity = betsRecordsDetailsActivity;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BetsRecordsDetailsActivity.onPostedString(this.activity, this.value);
    }
}
