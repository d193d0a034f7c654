/*
 * Holds the schools that match a search, each with a numeric id and a name. It carries no total
 * and no paging flag.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * Schools matching a search.
 */
public class SearchSchoolContent implements Entity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Entity {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
