/*
 * Holds a school's name and thumbnail URL as read from a response, with read-only access.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

/**
 * A school's details.
 */
public class SchoolContent implements Entity {
    private String name;
    private String thumbnailUrl;

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
