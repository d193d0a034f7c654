// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): a web page shared to Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * A link card: id, title, description, link, default text and a thumbnail.
 */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }
}
