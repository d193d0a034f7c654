package com.solmero.android.devicefingerprint.entity;

import com.solnono.android.net.response.Entity;

/**
 * The fingerprint server's record of one device token: how often the device has reported and
 * when it was first and last seen (ms).
 */
public class RetrieveEntity implements Entity {
    private String token;
    private int visits;
    private long firstSeenTs;
    private long lastSeenTs;

    public String getToken() {
        return token;
    }

    public int getVisits() {
        return visits;
    }

    public long getFirstSeenTs() {
        return firstSeenTs;
    }

    public long getLastSeenTs() {
        return lastSeenTs;
    }
}
