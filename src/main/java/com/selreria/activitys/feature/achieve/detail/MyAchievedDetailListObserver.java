/*
 * Relays each emitted List to the static MyAchievedDetailActivity.updateList, paired with the
 * activity captured at construction.
 */
package com.selreria.activitys.feature.achieve.detail;

import androidx.lifecycle.Observer;

import java.util.List;

public final class MyAchievedDetailListObserver implements Observer {
    public final MyAchievedDetailActivity activity;

    public MyAchievedDetailListObserver(MyAchievedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast is to a raw List, so element types are not checked here, and a null value
        // reaches updateList unchanged.
        MyAchievedDetailActivity.updateList(this.activity, (List) obj);
    }
}
