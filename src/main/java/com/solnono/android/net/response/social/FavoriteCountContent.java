/*
 * Wraps a list of FavoriteItem entries, each giving an item type, an item id, a count and whether
 * the item is a favorite.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class FavoriteCountContent implements Entity {
    /**
     * Fields are package-private with getters only, so classes in this package can set them
     * directly while other code can only read them. getItems returns the stored list itself, not a
     * copy.
     */
    ArrayList<FavoriteItem> items;

    public ArrayList<FavoriteItem> getItems() {
        return items;
    }

    public static class FavoriteItem implements Entity {
        long itemType;
        long itemId;
        long count;
        boolean isFavorite;

        public long getItemType() {
            return itemType;
        }

        public long getItemId() {
            return itemId;
        }

        public long getCount() {
            return count;
        }

        public boolean isFavorite() {
            return isFavorite;
        }
    }
}
