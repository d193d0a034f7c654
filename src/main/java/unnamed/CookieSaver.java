package unnamed;

/**
 * Optional observer that WebCookieJar hands the cookies of every response to before storing them.
 */
public interface CookieSaver<K, V> {
    void save(K url, V cookies);
}
