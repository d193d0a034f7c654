// Stand-in for the AMap location SDK (com.amap.api.location), a service no registry serves.
package com.amap.api.location;

/**
 * Receives each location result of an {@link AMapLocationClient}.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
