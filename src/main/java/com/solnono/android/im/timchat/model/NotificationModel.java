package com.solnono.android.im.timchat.model;

/**
 * A group notice, stored in the group's notification as JSON {"content": ..., "url": ...}; the url
 * may be empty.
 */
public class NotificationModel {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
