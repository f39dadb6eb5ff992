// Stand-in for the AMap location SDK (a device service). There is no fix here: the last known
// location is null and requesting or removing updates does nothing else.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    public AMapLocation getLastKnownLocation(String provider) {
        return null;
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    public void destroy() {
    }
}
