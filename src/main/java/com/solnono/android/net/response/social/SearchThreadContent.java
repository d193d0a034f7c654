/*
 * Holds one page of threads that match a search, with a total across all pages. It declares its
 * own Thumbnail and User classes, separate from those in HomePageThreadContent, so one can't be
 * passed for the other.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * One page of threads matching a search; total counts all matches.
 */
public class SearchThreadContent implements Entity {
    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Entity {
        /**
         * Kept as a String here, not a long as in HomePageThreadContent's ThreadsBean.
         */
        private String tid;
        private String title;
        private String contentShort;
        private Thumbnail thumbnail;
        private User user;

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getContentShort() {
            return contentShort;
        }

        public Thumbnail getThumbnail() {
            return thumbnail;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Holds only a URL; unlike HomePageThreadContent.Thumbnail it keeps no ratio.
     */
    public static class Thumbnail implements Entity {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class User implements Entity {
        private String username;
        private String avatarUrl;

        public String getUsername() {
            return username;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
