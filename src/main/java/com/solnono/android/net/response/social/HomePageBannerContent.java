package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * Banner items of a recommendation slot.
 */
public class HomePageBannerContent implements Entity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One banner: what it opens (itemType, itemId), its image and title.
     */
    public static class ItemsBean implements Entity {
        private int itemType;
        private long itemId;
        private String imageUrl1;
        private String title;

        public int getItemType() {
            return itemType;
        }

        public long getItemId() {
            return itemId;
        }

        public String getImageUrl1() {
            return imageUrl1;
        }

        public String getTitle() {
            return title;
        }
    }
}
