package com.solnono.android.net.response.follow;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * One page of users someone follows, or of their followers.
 */
public class FollowersContent implements Entity {
    private boolean hasMore;
    private List<FolloweListContent.ItemsBean> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<FolloweListContent.ItemsBean> getItems() {
        return items;
    }
}
