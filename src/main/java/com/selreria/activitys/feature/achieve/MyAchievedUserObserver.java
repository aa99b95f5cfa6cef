/*
 * Relays each emitted User to the static MyAchievedActivity.updateUser, paired with the activity
 * held since construction, so the observer itself keeps no other state.
 */
package com.selreria.activitys.feature.achieve;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class MyAchievedUserObserver implements Observer {
    public final MyAchievedActivity activity;

    public MyAchievedUserObserver(MyAchievedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast is unchecked at compile time because Observer is used raw.
        MyAchievedActivity.updateUser(this.activity, (User) obj);
    }
}
