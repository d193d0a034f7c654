package unnamed;

/**
 * Optional hook that may replace the cookies WebCookieJar is about to send with a request.
 */
public interface CookieInterceptor<K, V, R> {
    R intercept(K url, V cookies);
}
