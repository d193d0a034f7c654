// Stand-in for the Weibo SDK's AuthInfo (not served by any registry; the app names it unnamed.WeiboAuthInfo).
package unnamed;

import android.content.Context;

/**
 * The app key, redirect URL and scope of a Weibo sign-in.
 */
public class WeiboAuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public WeiboAuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
