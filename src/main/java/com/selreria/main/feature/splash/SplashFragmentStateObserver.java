/*
 * Hands each observed Integer to SplashFragment.onStateChanged with the fragment given at
 * construction, and a value of another type fails the cast.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

public final class SplashFragmentStateObserver implements Observer {
    public final SplashFragment fragment;

    public SplashFragmentStateObserver(SplashFragment splashFragment) {
        this.fragment = splashFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SplashFragment.onStateChanged(this.fragment, (Integer) obj);
    }
}
