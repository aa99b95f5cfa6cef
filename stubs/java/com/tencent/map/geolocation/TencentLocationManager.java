// Stand-in for the Tencent location SDK, whose engine (a native library and Dalvik code from its assets) runs
// on no JVM: it hands on the fixes of Android's LocationManager, the device's location service, from every
// enabled provider, starting with the newest fix the device already has. With no enabled provider, or no
// location permission, the listener is told so with no fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TencentLocationManager {
    private static final int ERROR_OK = 0;
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NO_PERMISSION = 2;

    private final LocationManager locationManager;

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) return fail(handler, listener, ERROR_NO_PROVIDER, "no location provider is enabled");
        Location newest = null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f,
                        fix -> listener.onLocationChanged(new Fix(fix), ERROR_OK, ""), looper);
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) newest = known;
            }
        } catch (SecurityException e) {
            return fail(handler, listener, ERROR_NO_PERMISSION, e.getMessage());
        }
        if (newest != null) {
            Fix fix = new Fix(newest);
            handler.post(() -> listener.onLocationChanged(fix, ERROR_OK, ""));
        }
        return ERROR_OK;
    }

    private static int fail(Handler handler, TencentLocationListener listener, int error, String reason) {
        handler.post(() -> listener.onLocationChanged(null, error, reason));
        return error;
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;

        Fix(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getCity() {
            return "";
        }

        @Override
        public String getProvince() {
            return "";
        }

        @Override
        public String getNation() {
            return "";
        }
    }
}
