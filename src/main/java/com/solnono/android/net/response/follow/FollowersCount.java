package com.solnono.android.net.response.follow;

import com.solnono.android.net.response.Entity;

/**
 * How many users one follows, or how many follow one.
 */
public class FollowersCount implements Entity {
    private int count;

    public int getCount() {
        return count;
    }
}
