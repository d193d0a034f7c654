/*
 * Holds a list of followed schools plus a hasMore flag, all with getters and setters. Each
 * SchoolsBean gives an int id, a name, a thumbnail URL, a creation timestamp, a chat group count,
 * an array of basic tags and an int type.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class FollowedSchools implements Entity {

    /**
     * This is only a flag; the class itself does not count or fetch further entries.
     */
    private boolean hasMore;

    private ArrayList<SchoolsBean> schools;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public ArrayList<SchoolsBean> getSchools() {
        return schools;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here, and null is
     * accepted as is.
     */
    public void setSchools(ArrayList<SchoolsBean> schools) {
        this.schools = schools;
    }

    public static class SchoolsBean implements Entity {
        private int id;
        private String name;
        private String thumbnailUrl;
        private long createTs;
        private int chatGroupCount;
        /**
         * This is a plain String array: getBasicTags hands back the same array, so writing to an
         * element changes this bean.
         */
        private String[] basicTags;
        /**
         * An int whose values are not interpreted anywhere in this class.
         */
        private int type;

        public int getChatGroupCount() {
            return chatGroupCount;
        }

        public void setChatGroupCount(int chatGroupCount) {
            this.chatGroupCount = chatGroupCount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public long getCreateTs() {
            return createTs;
        }

        public void setCreateTs(long createTs) {
            this.createTs = createTs;
        }

        public String[] getBasicTags() {
            return basicTags;
        }

        public void setBasicTags(String[] basicTags) {
            this.basicTags = basicTags;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
