package unnamed;

import android.content.Context;

import com.solnono.android.net.URLChooser;

/**
 * Base URL of the REST server. It follows URLChooser's saved choice; the setting
 * {@code server_base_url} (a system property, or a string of that name in the preferences file
 * "server") overrides it and the web and data hosts, to point the app at a local backend stand-in.
 */
public class ServerConfig {
    public static final String KEY_SERVER_BASE_URL = "server_base_url";

    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String local = getLocalServer();
        if (local != null) {
            return local + "/";
        }
        if (baseUrl == null) {
            URLChooser.getCurrentType();// 读取保存的选择，并回写 baseUrl
        }
        return baseUrl;
    }

    /**
     * The overriding server ("http://127.0.0.1:port", no trailing slash), or null when none is set.
     */
    public static String getLocalServer() {
        String url = System.getProperty(KEY_SERVER_BASE_URL);
        Context context = AppContext.getContext();
        if ((url == null || url.isEmpty()) && context != null) {
            url = PreferenceUtils.getSharedPreferences(context, "server").getString(KEY_SERVER_BASE_URL, null);
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
