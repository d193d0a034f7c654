/*
 * Deserialized from the nearest-schools endpoint. Each entry wraps a school with its distance, and
 * hasMore tells the caller whether to ask for another page.
 */
package com.solnono.android.net.response;

import java.util.List;

/**
 * One page of the schools nearest to a point, nearest first.
 */
public class NearestSchools implements Entity {
    /**
     * False on the last page. It is the only signal this payload gives for stopping paging.
     */
    private boolean hasMore;
    private List<SchoolsBean> schools;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<SchoolsBean> getSchools() {
        return schools;
    }

    /**
     * A school and its distance in metres.
     */
    public static class SchoolsBean implements Entity {
        /**
         * Whole metres, so fractions are lost.
         */
        private int distance;
        private School school;

        public int getDistance() {
            return distance;
        }

        public School getSchool() {
            return school;
        }
    }

    public static class School implements Entity {
        private long id;
        private String name;
        private String address;
        private String thumbnailUrl;
        /**
         * Only a count; the group ids come from SchoolChatGroups.
         */
        private int chatGroupCount;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public int getChatGroupCount() {
            return chatGroupCount;
        }
    }
}
