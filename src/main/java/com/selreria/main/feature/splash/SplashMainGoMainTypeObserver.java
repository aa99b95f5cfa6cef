/*
 * Hands each observed GoMainTypeEnum to SplashMainActivity.onGoMainTypeChanged with the activity
 * supplied at construction.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

import com.selreria.common.data.enums.GoMainTypeEnum;

public final class SplashMainGoMainTypeObserver implements Observer {
    public final SplashMainActivity activity;

    public SplashMainGoMainTypeObserver(SplashMainActivity splashMainActivity) {
        this.activity = splashMainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value is passed on unchanged, and a value of another type throws
        // ClassCastException.
        SplashMainActivity.onGoMainTypeChanged(this.activity, (GoMainTypeEnum) obj);
    }
}
