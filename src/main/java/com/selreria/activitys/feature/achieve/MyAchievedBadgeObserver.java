/*
 * Forwards each value an observed LiveData emits to the static MyAchievedActivity.updateBadge,
 * along with the activity captured at construction.
 */
package com.selreria.activitys.feature.achieve;

import androidx.lifecycle.Observer;

public final class MyAchievedBadgeObserver implements Observer {
    public final MyAchievedActivity activity;

    public MyAchievedBadgeObserver(MyAchievedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Observer is used raw, so a non-Integer value fails this cast with ClassCastException,
        // while null passes through.
        MyAchievedActivity.updateBadge(this.activity, (Integer) obj);
    }
}
