// Stand-in for the Weibo SDK's SendMessageToWeiboRequest (not served by any registry; the app names it
// unnamed.WeiboSendRequest).
package unnamed;

/**
 * A share request: its transaction id and the message.
 */
public class WeiboSendRequest {
    public String transaction;
    public WeiboMessage message;
}
