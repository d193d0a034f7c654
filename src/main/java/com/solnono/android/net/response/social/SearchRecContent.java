package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * Recommended search words; the first is the hint, the rest are tags.
 */
public class SearchRecContent implements Entity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Entity {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
