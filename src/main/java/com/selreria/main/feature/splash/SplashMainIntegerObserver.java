/*
 * Forwards each observed Integer to SplashMainActivity.onIntegerChanged for the stored activity,
 * and a non-Integer value throws ClassCastException at the cast.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

public final class SplashMainIntegerObserver implements Observer {
    public final SplashMainActivity activity;

    public SplashMainIntegerObserver(SplashMainActivity splashMainActivity) {
        this.activity = splashMainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        SplashMainActivity.onIntegerChanged(this.activity, (Integer) obj);
    }
}
