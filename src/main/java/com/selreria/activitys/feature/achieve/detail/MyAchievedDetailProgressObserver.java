/*
 * Relays each emitted Integer to the static MyAchievedDetailActivity.updateProgress, paired with
 * the activity captured at construction.
 */
package com.selreria.activitys.feature.achieve.detail;

import androidx.lifecycle.Observer;

public final class MyAchievedDetailProgressObserver implements Observer {
    public final MyAchievedDetailActivity activity;

    public MyAchievedDetailProgressObserver(MyAchievedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not an Integer fails this cast with ClassCastException, while null
        // passes through.
        MyAchievedDetailActivity.updateProgress(this.activity, (Integer) obj);
    }
}
