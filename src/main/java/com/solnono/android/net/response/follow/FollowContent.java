/*
 * Pairs a followed user id with an int follow type, which FollowType.valueOf maps to FOLLOW for 1,
 * UNFOLLOW for 0 and null for anything else.
 */
package com.solnono.android.net.response.follow;

import com.solnono.android.net.response.Entity;

public class FollowContent implements Entity {
    private long uidFollowing;
    private int followType;
    public long getUidFollowing() {
        return uidFollowing;
    }

    public void setUidFollowing(long uidFollowing) {
        this.uidFollowing = uidFollowing;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
