// Stand-in for the AMap location SDK (com.amap.api.location), a service no registry serves: the
// position is the last known location Android's LocationManager holds.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Locates the device: after {@link #startLocation()} the listener gets, on the main thread, the
 * newest last known location of the enabled providers, with district and street from Android's
 * Geocoder when it has them; without the location permission (code 12) or without any known
 * location (code 13) it gets an error result. {@link #stopLocation()} cancels a result not yet
 * delivered; {@link #onDestroy()} also drops the listener.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (started && listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Stops the client for good and lets go of its listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(12, "缺少定位权限 请在设备的设置中开启应用的定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        if (newest == null) {
            return new AMapLocation(13, "定位失败 请打开定位服务后重试");
        }
        AMapLocation location = new AMapLocation(newest);
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.district = address.getSubLocality() != null ? address.getSubLocality() : "";
                location.street = address.getThoroughfare() != null ? address.getThoroughfare() : "";
            }
        } catch (Exception e) {
            // Without an address the position alone is reported.
        }
        return location;
    }
}
