// Stand-in for the Weibo SDK's BaseResponse (not served by any registry; the app names it unnamed.WeiboResponse).
package unnamed;

/**
 * The result of a Weibo share: errCode 0 done, 1 cancelled, 2 failed.
 */
public class WeiboResponse {
    public int errCode;
    public String transaction;

    WeiboResponse(int errCode, String transaction) {
        this.errCode = errCode;
        this.transaction = transaction;
    }
}
