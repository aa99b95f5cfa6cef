/*
 * Relays each emitted ActivityInfoBean to the static RouletteWheelFragment.onRouletteInfoChanged,
 * paired with the fragment captured at construction.
 */
package com.selreria.activitys.feature.activitys.wheel;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.activity.ActivityInfoBean;

public final class RouletteInfoObserver implements Observer {
    public final RouletteWheelFragment fragment;

    public RouletteInfoObserver(RouletteWheelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // ActivityInfoObserver takes the same bean type but routes it to onActivityInfoChanged, so
        // the choice of observer decides the handler.
        RouletteWheelFragment.onRouletteInfoChanged(this.fragment, (ActivityInfoBean) obj);
    }
}
