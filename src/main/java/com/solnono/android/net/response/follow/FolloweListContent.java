package com.solnono.android.net.response.follow;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * Recommended users.
 */
public class FolloweListContent implements Entity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One user: field1 is the display name, field3 the avatar URL; followed is whether the caller
     * follows them.
     */
    public static class ItemsBean implements Entity {
        private long uid;
        private boolean followed;
        private String field1;
        private String field3;

        public long getUid() {
            return uid;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public String getField1() {
            return field1;
        }

        public String getField3() {
            return field3;
        }
    }
}
