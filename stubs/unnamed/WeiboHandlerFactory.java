// Stand-in for the Weibo SDK's WeiboShareSDK (not served by any registry; the app names it
// unnamed.WeiboHandlerFactory).
package unnamed;

import android.content.Context;

/**
 * Makes the share handle of an app key.
 */
public class WeiboHandlerFactory {
    public static WeiboShareHandler create(Context context, String appKey) {
        return new WeiboShareHandler(context, appKey);
    }
}
