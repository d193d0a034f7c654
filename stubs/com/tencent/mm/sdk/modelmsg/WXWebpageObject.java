// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): a web page card.
package com.tencent.mm.sdk.modelmsg;

/**
 * A link shown as a web page card.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
