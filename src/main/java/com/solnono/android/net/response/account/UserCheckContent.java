package com.solnono.android.net.response.account;

import com.solnono.android.net.response.Entity;

/**
 * result is true when the phone number already has an account.
 */
public class UserCheckContent implements Entity {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
