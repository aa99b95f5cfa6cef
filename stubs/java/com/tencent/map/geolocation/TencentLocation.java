// Stand-in for the Tencent location SDK (its engine runs on no JVM): a fix the stand-in manager hands on from
// Android's LocationManager. It carries coordinates only; the city, province and nation are empty, as no
// address service stands behind it.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getCity();

    String getProvince();

    String getNation();
}
