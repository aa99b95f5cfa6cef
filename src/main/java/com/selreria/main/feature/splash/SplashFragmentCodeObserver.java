/*
 * Forwards each observed Integer to SplashFragment.onCodeChanged with the stored fragment, and a
 * non-Integer value throws ClassCastException at the cast.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

public final class SplashFragmentCodeObserver implements Observer {
    public final SplashFragment fragment;

    public SplashFragmentCodeObserver(SplashFragment splashFragment) {
        this.fragment = splashFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SplashFragment.onCodeChanged(this.fragment, (Integer) obj);
    }
}
