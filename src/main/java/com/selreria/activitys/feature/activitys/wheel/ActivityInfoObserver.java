/*
 * Relays each emitted ActivityInfoBean to the static RouletteWheelFragment.onActivityInfoChanged,
 * paired with the fragment captured at construction.
 */
package com.selreria.activitys.feature.activitys.wheel;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.activity.ActivityInfoBean;

public final class ActivityInfoObserver implements Observer {
    public final RouletteWheelFragment fragment;

    public ActivityInfoObserver(RouletteWheelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // RouletteInfoObserver takes the same bean type but routes it to onRouletteInfoChanged
        // instead, so the two must not be swapped.
        RouletteWheelFragment.onActivityInfoChanged(this.fragment, (ActivityInfoBean) obj);
    }
}
