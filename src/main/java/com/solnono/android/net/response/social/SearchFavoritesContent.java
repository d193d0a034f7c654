/*
 * Holds one page of the user's favourites that match a keyword. Each item reuses
 * FavoritesContent.Author for its author, so a change to that type also changes what this class
 * parses.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * One page of the user's favourites matching a keyword; total counts all matches.
 */
public class SearchFavoritesContent implements Entity {
    /**
     * Counts every match, not just this page, so items.size() can be smaller; for example 45
     * matches read 20 at a time give total 45 and 20 items.
     */
    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Entity {
        private long itemId;
        private String title;
        private String contentShort;
        private String thumbnailUrl;
        private FavoritesContent.Author author;

        public long getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getContentShort() {
            return contentShort;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public FavoritesContent.Author getAuthor() {
            return author;
        }
    }
}
