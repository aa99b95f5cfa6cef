/*
 * Hands each observed ActStyleEnum to SplashMainActivity.onActStyleChanged along with the activity
 * supplied at construction.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

import com.selreria.common.data.enums.ActStyleEnum;

public final class SplashMainActStyleObserver implements Observer {
    public final SplashMainActivity activity;

    public SplashMainActStyleObserver(SplashMainActivity splashMainActivity) {
        this.activity = splashMainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value is passed on unchanged, and a value of another type throws
        // ClassCastException.
        SplashMainActivity.onActStyleChanged(this.activity, (ActStyleEnum) obj);
    }
}
