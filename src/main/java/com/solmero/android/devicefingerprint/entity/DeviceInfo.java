package com.solmero.android.devicefingerprint.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solnono.android.net.response.Entity;

/**
 * What FingerprintManager.info() sends about this device, and what the fingerprint server sends
 * back: the same fields with the device token the server keeps for them.
 */
public class DeviceInfo implements Entity {
    private String appKey;
    private String packageName;
    private String androidId;
    private String serial;
    private String abis;
    private boolean rooted;
    private String brand;
    private String model;
    private String osVersion;
    private String TOKEN;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * The supported ABIs, comma-separated.
     */
    public String getAbis() {
        return abis;
    }

    public void setAbis(String abis) {
        this.abis = abis;
    }

    public boolean isRooted() {
        return rooted;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * The device token; null until the server has given one.
     */
    @JsonProperty("token")
    public String getTOKEN() {
        return TOKEN;
    }

    @JsonProperty("token")
    public void setTOKEN(String token) {
        this.TOKEN = token;
    }
}
