// Stand-in for the AMap location SDK (com.amap.api.location), a service no registry serves.
package com.amap.api.location;

import android.location.Location;

/**
 * A location result: error code 0 with the position, its district and street, or another code with
 * the reason in the error info (a short reason, a space, then advice).
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String district = "";
    String street = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
