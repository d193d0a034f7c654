// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): the content of a shared message.
package com.tencent.mm.sdk.modelmsg;

/**
 * Title, description, thumbnail bytes and the media object (a web page or an image) of a message.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * What a message carries.
     */
    public interface IMediaObject {
    }
}
