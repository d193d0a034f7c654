package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

/**
 * Unread inbox messages of the user since a time: how many there are.
 */
public class UnReadMessagecountContent implements Entity {
    private int count;

    public int getCount() {
        return count;
    }
}
