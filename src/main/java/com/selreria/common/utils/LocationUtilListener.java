/*
 * LocationListener with a private constructor whose single stateless instance lives in INSTANCE;
 * each location update it receives is passed straight to a static LocationUtil method.
 */
package com.selreria.common.utils;

import android.location.Location;
import android.location.LocationListener;

public final /* synthetic */ class LocationUtilListener implements LocationListener {
    public static final /* synthetic */ LocationUtilListener INSTANCE = new LocationUtilListener();

    private /* synthetic */ LocationUtilListener() {
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationUtil._lambda$H3C1ltqlJ1LxVjdaP9A52e_WVGA(location);
    }
}
