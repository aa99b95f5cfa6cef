// Stand-in for the Tencent location SDK (its engine runs on no JVM): what the stand-in manager reports to.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int errorCode, String errorDesc);

    void onStatusUpdate(String name, int status, String desc);
}
