/*
 * Represents a page of threads: a hasMore flag and a list of Threads entries. Each Threads item
 * carries tid, uid and gid ids, a title with full and short content, a reply count, an enabled
 * flag, a list of image URL strings, a Thumbnail wrapping one URL, and creation, update and
 * last-reply timestamps.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class ThreadsContent implements Entity {
    boolean hasMore;

    ArrayList<Threads> threads;

    public boolean isHasMore() {
        return hasMore;
    }

    public ArrayList<Threads> getThreads() {
        return threads;
    }

    /**
     * Wraps a single URL string in its own object. A Threads item's thumbnail field is null until
     * it is assigned, so check getThumbnail() before calling getUrl().
     */
    public static class Thumbnail implements Entity {
        String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Threads implements Entity {
        long tid;
        long uid;
        long gid;
        String title;
        String content;
        String contentShort;
        long replyCount;
        boolean enabled;
        /**
         * These image URLs are plain strings, unlike the Thumbnail object, and getImageUrls
         * returns the stored list itself.
         */
        ArrayList<String> imageUrls;
        Thumbnail thumbnail;
        long createTs;
        long updateTs;
        long lastReplyTs;

        public Thumbnail getThumbnail() {
            return thumbnail;
        }

        public long getTid() {
            return tid;
        }

        public long getUid() {
            return uid;
        }

        public long getGid() {
            return gid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getContentShort() {
            return contentShort;
        }

        public long getReplyCount() {
            return replyCount;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public ArrayList<String> getImageUrls() {
            return imageUrls;
        }

        public long getCreateTs() {
            return createTs;
        }

        public long getUpdateTs() {
            return updateTs;
        }

        public long getLastReplyTs() {
            return lastReplyTs;
        }
    }
}
