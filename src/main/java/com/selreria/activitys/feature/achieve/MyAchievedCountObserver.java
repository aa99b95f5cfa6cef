/*
 * Forwards each value an observed LiveData emits to the static MyAchievedActivity.updateCount,
 * along with the activity captured at construction.
 */
package com.selreria.activitys.feature.achieve;

import androidx.lifecycle.Observer;

public final class MyAchievedCountObserver implements Observer {
    public final MyAchievedActivity activity;

    public MyAchievedCountObserver(MyAchievedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not an Integer fails this cast with ClassCastException.
        MyAchievedActivity.updateCount(this.activity, (Integer) obj);
    }
}
