/*
 * Forwards each observed Integer to SplashFragment.onCountChanged for the stored fragment, and
 * other value types throw ClassCastException at the cast.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

public final class SplashFragmentCountObserver implements Observer {
    public final SplashFragment fragment;

    public SplashFragmentCountObserver(SplashFragment splashFragment) {
        this.fragment = splashFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SplashFragment.onCountChanged(this.fragment, (Integer) obj);
    }
}
