package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

/**
 * Unread school news of the user since a time: how many there are.
 */
public class DynamicUnreadContent implements Entity {
    private int count;

    public int getCount() {
        return count;
    }
}
