// Stand-in for the Weibo SDK's IWeiboHandler (not served by any registry; the app names it
// unnamed.WeiboResponseHandler).
package unnamed;

/**
 * Receivers of what Weibo hands back.
 */
public interface WeiboResponseHandler {

    /**
     * Receives the result of a share.
     */
    interface Callback {
        void onResponse(WeiboResponse response);
    }
}
