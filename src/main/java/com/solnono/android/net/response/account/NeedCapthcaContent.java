package com.solnono.android.net.response.account;

import com.solnono.android.net.response.Entity;

/**
 * Whether the account forms must show an image captcha.
 */
public class NeedCapthcaContent implements Entity {
    private boolean need;

    public boolean isNeed() {
        return need;
    }
}
