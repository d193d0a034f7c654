// Stand-in for the QQ connect SDK (com.tencent.connect, not served by any registry): keys of a share to Qzone.
package com.tencent.connect.share;

/**
 * Bundle keys and types of Tencent.shareToQzone; the image key holds a list of URLs.
 */
public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
