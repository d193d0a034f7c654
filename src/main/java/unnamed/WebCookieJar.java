/*
 * An okhttp3 CookieJar that keeps cookies in memory, keyed by URI, and also writes each received
 * cookie into the WebView CookieManager. saveFromResponse files each cookie under a URI built from
 * its domain and path, replacing an earlier cookie with the same name, domain and path, then
 * writes the cookies to the CookieManager and flushes. loadForRequest collects cookies whose key
 * host and path match the request and leaves out expired ones. Optional saver and interceptor
 * hooks see the cookies on save and on load, and the public methods are synchronized on the single
 * instance.
 */
package unnamed;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebCookieJar implements CookieJar {

    private static final String TAG = WebCookieJar.class.getSimpleName();

    /**
     * Keys come from toUri; each value holds at most one cookie per name, domain and path, as
     * StoredCookie.equals defines them.
     */
    private Map<URI, Set<StoredCookie>> cookieMap
            = new HashMap<URI, Set<StoredCookie>>();
    private CookieManager cookieManager;
    private CookieSyncManager syncManager;

    /**
     * Optional; when set, it receives every saved URL and cookie list before the cookies are
     * filed.
     */
    private CookieSaver<HttpUrl, List<Cookie>> saver;
    /**
     * Optional; when set, it may replace the list that loadForRequest returns.
     */
    private CookieInterceptor<HttpUrl, List<Cookie>, List<Cookie>> interceptor;
    private static WebCookieJar instance;

    private WebCookieJar() {

        cookieManager = CookieManager.getInstance();
        // CookieSyncManager is only needed before Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            syncManager = CookieSyncManager.createInstance(AppContext.getContext());
        }
    }

    public static WebCookieJar getInstance() {
        if (instance == null) {
            instance = new WebCookieJar();
        }
        return instance;
    }

    // Builds the key URI from the cookie's domain and path when a domain is set
    private static URI toUri(HttpUrl url, Cookie cookie) {

        URI uri = url.uri();
        if (null != cookie.domain()) {
            String cookieDomain = cookie.domain();
            // A leading dot is dropped, so '.example.com' and 'example.com' give the same key.
            if (cookieDomain.charAt(0) == '.') {
                cookieDomain = cookieDomain.substring(1);
            }
            try {
                uri =
                        new URI(
                                url.scheme() == null ? "http" : url.scheme(),
                                cookieDomain,
                                cookie.path() == null ? "/" : cookie.path(),
                                null);
            } catch (URISyntaxException e) {
                // On a bad domain, the request URL's own URI is kept as the key.
                AppLog.error(TAG, e);
            }
        }

        return uri;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        if (null != saver) {
            saver.save(url, cookies);
        }

        for (Cookie cookie : cookies) {

            URI uri = toUri(url, cookie);
            StoredCookie storedCookie = new StoredCookie(cookie);
            // A new set is created the first time a key URI appears; later cookies for the same
            // domain and path join it.
            Set<StoredCookie> storedCookies = cookieMap.get(uri);
            if (storedCookies == null) {
                storedCookies = new HashSet<>();
                cookieMap.put(uri, storedCookies);
            }
            // Remove the old one if it does exist
            storedCookies.remove(storedCookie);

            // Add the new one to the cookie storedCookies no matter what.
            storedCookies.add(storedCookie);
        }

        // 遍历打印Cookie
        flushCookies(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> cookies = findCookies(url.uri());
        if (null != interceptor) {
            cookies = interceptor.intercept(url, cookies);
        }
        return cookies;
    }

    private void flushCookies(HttpUrl url, List<Cookie> cookies) {

        for (Cookie cookie : cookies) {
            AppLog.d("cookie", url.toString() + ": " + cookie.domain() + ": " + cookie.name());
            writeCookie(cookie);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Persists the CookieManager's cookies; before Lollipop, the CookieSyncManager made in
            // the constructor does this.
            cookieManager.flush();
        } else {
            syncManager.sync();
        }
    }

    @SuppressWarnings("deprecation")
    private void writeCookie(Cookie cookie) {

        // The cookie's domain serves as the CookieManager URL and its toString form as the
        // Set-Cookie value.
        cookieManager.setCookie(cookie.domain(), cookie.toString());
        // A JSESSIONID is also written as slSessionId for three further hosts.
        if (cookie.name().equals("JSESSIONID")) {
            cookieManager.setCookie("forum.lending.example", "slSessionId=" + cookie.value());
            cookieManager.setCookie("store.lending.example", "slSessionId=" + cookie.value());
            cookieManager.setCookie("read.lending.example", "slSessionId=" + cookie.value());
        }
    }

    private List<Cookie> findCookies(URI uri) {
        List<StoredCookie> storedCookies = new ArrayList<>();
        for (URI maybeMatchingUri : cookieMap.keySet()) {

            if (domainMatches(maybeMatchingUri.getHost(), uri.getHost())
                    && pathMatches(maybeMatchingUri.getPath(), uri.getPath())) {
                storedCookies.addAll(cookieMap.get(maybeMatchingUri));
            }
        }

        // Remove expired cookies
        if (!storedCookies.isEmpty()) {
            List<StoredCookie> toRemoved = new ArrayList<>();
            for (Iterator<StoredCookie> iterator = storedCookies.iterator(); iterator.hasNext(); ) {
                StoredCookie storedCookie = iterator.next();
                // An expiresAt of 0 or less counts as no expiry; otherwise a cookie past its time
                // is left out of the result.
                if (storedCookie.cookie.expiresAt() > 0
                        && storedCookie.cookie.expiresAt() < System.currentTimeMillis()) {
                    toRemoved.add(storedCookie);
                    // Also drop it from the result list.
                    iterator.remove();
                }
            }

            if (!toRemoved.isEmpty()) {
                removeCookies(uri, toRemoved);
            }
        }

        List<Cookie> cookies = new ArrayList<>(storedCookies.size());
        for (StoredCookie storedCookie : storedCookies) {
            cookies.add(storedCookie.cookie);
        }
        return cookies;
    }

    private void removeCookies(URI uri, List<StoredCookie> toRemoved) {
        // No-op
    }

    /**
     * Forgets every stored cookie (logout; called by CookieStore.clear).
     */
    public synchronized void clear() {
        cookieMap.clear();
    }

    private boolean domainMatches(String urlHost, String uriHost) {
        // An exact host match comes first; otherwise the request host must be a subdomain of the
        // stored host.
        if (uriHost.equals(urlHost)) {
            return true; // As in 'example.com' matching 'example.com'.
        }

        return uriHost.endsWith("." + urlHost); // As in 'example.com' matching 'www.example.com'.
    }

    private boolean pathMatches(String pathA, String pathB) {
        if (pathB.equals(pathA)) {
            return true; // As in '/foo' matching '/foo'.
        }

        // As in '/foo/' matching '/foo/bar'.
        if (pathB.startsWith(pathA) && pathA.charAt(pathA.length() - 1) == '/') {
            return true;
        }

        // As in '/foo' matching '/foo/bar'.
        if (pathB.startsWith(pathA) && pathB.substring(pathA.length()).charAt(0) == '/') {
            return true;
        }

        return false;
    }

    /**
     * Wraps a Cookie so that sets treat cookies with the same path, and the same name and domain
     * ignoring case, as one entry.
     */
    class StoredCookie {

        public StoredCookie(Cookie cookie) {
            this.cookie = cookie;
        }

        Cookie cookie;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (object == null || !(object instanceof StoredCookie)) {
                return false;
            }

            Cookie compared = ((StoredCookie) object).cookie;

            return cookie.name().equalsIgnoreCase(compared.name())
                    && (cookie.domain() != null
                    ? cookie.domain().equalsIgnoreCase(compared.domain())
                    : compared.domain() == null)
                    && (cookie.path() != null
                    ? cookie.path().equals(compared.path())
                    : compared.path() == null);
        }

        @Override
        public int hashCode() {
            int hash = 0;
            // Name and domain are lower-cased to agree with the case-insensitive equals, while the
            // path is hashed as is to agree with its exact comparison.
            hash += cookie.name().toLowerCase(Locale.US).hashCode();
            hash += cookie.domain() == null ? 0 : cookie.domain().toLowerCase(Locale.US).hashCode();
            hash += cookie.path() == null ? 0 : cookie.path().hashCode();
            return hash;
        }
    }
}
