/*
 * Wraps a call to the static MyAchievedDetailActivity.refreshData, so it can be posted or
 * scheduled as a Runnable that carries the activity captured at construction.
 */
package com.selreria.activitys.feature.achieve.detail;

public final class MyAchievedDetailRefreshRunnable implements Runnable {
    public final MyAchievedDetailActivity activity;

    public MyAchievedDetailRefreshRunnable(MyAchievedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes this Runnable.
        MyAchievedDetailActivity.refreshData(this.activity);
    }
}
