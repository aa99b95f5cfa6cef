/*
 * Forwards each observed String to SplashMainActivity.onTextChanged for the stored activity, and a
 * value of another type throws ClassCastException at the cast.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

public final class SplashMainTextObserver implements Observer {
    public final SplashMainActivity activity;

    public SplashMainTextObserver(SplashMainActivity splashMainActivity) {
        this.activity = splashMainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        SplashMainActivity.onTextChanged(this.activity, (String) obj);
    }
}
