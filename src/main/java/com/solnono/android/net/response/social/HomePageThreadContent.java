/*
 * Holds one page of a group's threads as read from a response. Each thread nests a cover Thumbnail
 * and an author User, so one row draws on three objects. hasMore tells the caller whether to ask
 * for another page.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * One page of a group's threads.
 */
public class HomePageThreadContent implements Entity {
    private boolean hasMore;
    private List<ThreadsBean> threads;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ThreadsBean> getThreads() {
        return threads;
    }

    /**
     * One thread; rec marks a recommended item, typeId says what it opens. Title and contentShort
     * are HTML.
     */
    public static class ThreadsBean implements Entity {
        /**
         * Thread id kept as a long here, while SearchThreadContent keeps its tid as a String.
         */
        private long tid;
        private int typeId;
        private boolean rec;
        private String title;
        private String contentShort;
        private long replyCount;
        /**
         * thumbnail and user stay null unless the data supplies them, so callers check before
         * reading them.
         */
        private Thumbnail thumbnail;
        private User user;

        public long getTid() {
            return tid;
        }

        public int getTypeId() {
            return typeId;
        }

        public boolean isRec() {
            return rec;
        }

        public String getTitle() {
            return title;
        }

        public String getContentShort() {
            return contentShort;
        }

        public long getReplyCount() {
            return replyCount;
        }

        public Thumbnail getThumbnail() {
            return thumbnail;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * The cover image; ratio is its height over its width.
     */
    public static class Thumbnail implements Entity {
        private String url;
        /**
         * Since ratio is height over width, a height can be derived as width times ratio; for
         * example 0.75 on a 400-pixel-wide view gives 300 pixels. A missing value stays 0, which
         * gives zero height.
         */
        private float ratio;

        public String getUrl() {
            return url;
        }

        public float getRatio() {
            return ratio;
        }
    }

    /**
     * The thread's author.
     */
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
