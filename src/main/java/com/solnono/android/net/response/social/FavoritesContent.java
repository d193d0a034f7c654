/*
 * Represents one page of favorites: a hasMore flag, a list of Favorite entries and a total count.
 * Each Favorite carries an item id and type, a title, a short content string, a thumbnail URL, a
 * creation timestamp and an Author with a nickname and three avatar URL sizes. Fields are
 * package-private, so classes in this package can assign them, while other code reads them through
 * the getters.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class FavoritesContent implements Entity {
    /**
     * Nothing here ties hasMore or totalCount to the size of items, so the list can be shorter
     * than totalCount.
     */
    boolean hasMore;
    ArrayList<Favorite> items;
    long totalCount;

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public ArrayList<Favorite> getItems() {
        return items;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public static class Author implements Entity {
        String nickname;
        String avatarUrlSmall;
        String avatarUrlNormal;
        String avatarUrlLarge;

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrlSmall() {
            return avatarUrlSmall;
        }

        public String getAvatarUrlNormal() {
            return avatarUrlNormal;
        }

        public String getAvatarUrlLarge() {
            return avatarUrlLarge;
        }
    }

    public static class Favorite implements Entity {
        long itemId;
        long itemType;
        String title;
        String contentShort;
        String thumbnailUrl;
        Author author;
        long createTs;

        public long getItemId() {
            return itemId;
        }

        public long getItemType() {
            return itemType;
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

        public Author getAuthor() {
            return author;
        }

        public long getCreateTs() {
            return createTs;
        }
    }
}
