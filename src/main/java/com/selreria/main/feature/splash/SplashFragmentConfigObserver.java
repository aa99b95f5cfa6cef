/*
 * Stateless observer that forwards each GlobalConfig to the static
 * SplashFragment.onGlobalConfigChanged, which takes no fragment.
 */
package com.selreria.main.feature.splash;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.config.GlobalConfig;

public final class SplashFragmentConfigObserver implements Observer {
    /**
     * One shared instance is enough because no field is held.
     */
    public static final SplashFragmentConfigObserver INSTANCE = new SplashFragmentConfigObserver();

    private SplashFragmentConfigObserver() {
    }

    @Override
    public final void onChanged(Object obj) {
        SplashFragment.onGlobalConfigChanged((GlobalConfig) obj);
    }
}
