package com.solnono.android.net.response.follow;

import com.solnono.android.net.response.Entity;

/**
 * Outcome of a follow request; tipMsg tells why it was refused.
 */
public class FollowedResult implements Entity {
    private boolean result;
    private String tipMsg;

    public boolean isResult() {
        return result;
    }

    public String getTipMsg() {
        return tipMsg;
    }
}
