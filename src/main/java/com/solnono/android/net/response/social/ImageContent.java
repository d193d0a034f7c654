/*
 * Holds a list of Image entries, each wrapping one URL, together with two int counters named total
 * and current. Nothing here checks that current stays within total or matches the list size.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class ImageContent implements Entity {
    int total;
    int current;
    ArrayList<Image> images;

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public static class Image implements Entity {
        String url;

        public String getUrl() {
            return url;
        }
    }
}
