/*
 * Holds the recommended chat groups as read from a response, each with its IM group id as a
 * String, a title and an image URL. The class carries no paging flag or total.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * Recommended chat groups.
 */
public class RecGroupContent implements Entity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One group: itemId is its IM group id.
     */
    public static class ItemsBean implements Entity {
        private String itemId;
        private String title;
        private String imageUrl1;

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl1() {
            return imageUrl1;
        }
    }
}
