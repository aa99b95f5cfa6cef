/*
 * Lifecycle observer that forwards each emitted value, cast to Location, together with its
 * DeviceInfoActivity to the static DeviceInfoActivity.onLocationChanged.
 */
package com.selreria.common.activity;

public final class DeviceInfoLocationObserver implements androidx.lifecycle.Observer {
    public final DeviceInfoActivity activity;

    public DeviceInfoLocationObserver(DeviceInfoActivity deviceInfoActivity) {
        this.activity = deviceInfoActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException here, while null passes the cast.
        DeviceInfoActivity.onLocationChanged(this.activity, (com.selreria.common.data.entitys.location.Location) obj);
    }
}
