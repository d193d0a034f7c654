package unnamed;

import android.webkit.CookieManager;

/**
 * The app's cookies as WebView sees them (android.webkit.CookieManager); clearing also empties
 * the HTTP client's WebCookieJar, so nothing of an old session is sent after logout.
 */
public class CookieStore {
    private static CookieStore instance;

    public static synchronized CookieStore getInstance() {
        if (instance == null) {
            instance = new CookieStore();
        }
        return instance;
    }

    public void clear() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        WebCookieJar.getInstance().clear();
    }

    /**
     * Sets one cookie ("name=value; expires=...; domain=...; path=/") for the domain or URL.
     */
    public void setCookie(String domain, String cookie) {
        CookieManager.getInstance().setCookie(domain, cookie);
    }

    /**
     * Writes the cookies to storage. The domain is the one just set; CookieManager persists all.
     */
    public static void sync(String domain) {
        CookieManager.getInstance().flush();
    }
}
