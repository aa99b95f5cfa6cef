/*
 * Receives completion of a Play services Task, whether it succeeded, failed or was cancelled, and
 * passes it to SplashMainActivity.onTaskComplete with the stored activity.
 */
package com.selreria.main.feature.splash;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SplashMainCompleteListener implements OnCompleteListener {
    public final SplashMainActivity activity;

    public SplashMainCompleteListener(SplashMainActivity splashMainActivity) {
        this.activity = splashMainActivity;
    }

    @Override
    public final void onComplete(Task task) {
        SplashMainActivity.onTaskComplete(this.activity, task);
    }
}
