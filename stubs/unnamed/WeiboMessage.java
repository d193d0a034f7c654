// Stand-in for the Weibo SDK's WeiboMessage (not served by any registry; the app names it unnamed.WeiboMessage).
package unnamed;

import com.sina.weibo.sdk.api.WebpageObject;

/**
 * What a Weibo share posts.
 */
public class WeiboMessage {
    public WebpageObject mediaObject;
}
