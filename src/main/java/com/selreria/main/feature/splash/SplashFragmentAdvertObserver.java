/*
 * Forwards each observed Advert to SplashFragment.onAdvertChanged along with the fragment it was
 * built for.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.config.Advert;

public final class SplashFragmentAdvertObserver implements Observer {
    public final SplashFragment fragment;

    public SplashFragmentAdvertObserver(SplashFragment splashFragment) {
        this.fragment = splashFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of any other type throws ClassCastException at this cast.
        SplashFragment.onAdvertChanged(this.fragment, (Advert) obj);
    }
}
