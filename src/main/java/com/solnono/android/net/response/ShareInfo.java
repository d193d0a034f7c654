/*
 * A mutable bean, so callers can fill a share in field by field as well as read one deserialized
 * from the server.
 */
package com.solnono.android.net.response;

/**
 * What a share sends: the link (media), its thumbnail image URL, title and description.
 */
public class ShareInfo implements Entity {
    /**
     * Nothing here checks the link; a null is passed on to whoever shares it.
     */
    private String media;
    private String thumbnail;
    private String title;
    private String description;

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
