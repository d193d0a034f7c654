/*
 * Hands out sequential int ids from a static counter that starts at 10001, and groups nested
 * classes that return fixed key, secret and URL strings for the Weibo, QQ and WeChat logins.
 */
package unnamed;

public class IdGenerator {
    private static int requestCounter = 10001;
    private static int startId = 10001;

    /**
     * Returns the current value and then advances, so the first call gives 10001 and the second
     * 10002; the counter lives only in memory and starts again at 10001 in a new process.
     */
    public static int nextId() {
        int id = requestCounter;
        requestCounter++;
        return id;
    }

    public static final class WeiboConfig {
        public static String getAppKey() {
            return "YOUR_WEIBO_APP_KEY";
        }

        public static String getAppSecret() {
            return "YOUR_WEIBO_APP_SECRET";
        }

        public static String getOauthUrl() {
            return "https://api.sampleapp.example/v1/accounts/weibo/app/oauth_login";
        }
    }

    public static final class QqConfig {
        public static String getAppId() {
            return "YOUR_QQ_APP_ID";
        }

        public static String getAppKey() {
            return "YOUR_QQ_APP_KEY";
        }
    }

    public static final class WeChatConfig {
        public static String getAppId() {
            return "YOUR_WECHAT_APP_ID";
        }

        public static String getAppSecret() {
            return "YOUR_WECHAT_APP_SECRET";
        }
    }
}
