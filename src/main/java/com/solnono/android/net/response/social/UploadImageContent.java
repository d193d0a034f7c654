package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

/**
 * An uploaded image: the id that later requests refer to it by.
 */
public class UploadImageContent implements Entity {
    private String imageId;

    public String getImageId() {
        return imageId;
    }
}
