/*
 * Picks server addresses from one current BaseURLType. The API base URL comes straight from that
 * type, while the web, data and cookie-domain addresses are looked up by switching on it. The
 * current type is loaded lazily from default shared preferences on first use. setBaseUrlType
 * changes the type, saves it and pushes the base URL to ServerConfig. A local server set in
 * ServerConfig overrides the web and data URLs.
 */
package com.solnono.android.net;

import android.preference.PreferenceManager;

import unnamed.AppContext;
import unnamed.ServerConfig;

public class URLChooser {

    /**
     * setBaseUrlType saves name(), so renaming a constant makes a saved choice match nothing and
     * fall back to Product.
     */
    public enum BaseURLType {

        Product("https://api.mainsite.example"),

        D002("http://api.serv002.dev.devsite.example/"),

        D005("http://api.serv005.dev.devsite.example/"),

        D003("http://api.serv003.dev.devsite.example/"),

        D004("http://api.serv004.dev.devsite.example/"),

        TEST("http://api.test.devsite.example/");

        private String baseUrl;

        BaseURLType(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

    }

    /**
     * getWebUrl maps each BaseURLType to one of these; D005 has no case of its own, so it takes
     * the DEBUG default.
     */
    public enum WebURLType {

        Product("https://m.mainsite.example"),

        DEBUG("http://m.serv002.dev.devsite.example"),

        DEBUG003("http://m.serv003.dev.devsite.example"),

        DEBUG004("http://m.serv004.dev.devsite.example"),

        TEST("http://m.test.devsite.example");

        private String url;

        WebURLType(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

    }

    /**
     * Chosen by getDataUrl with the same mapping as WebURLType, D005 included.
     */
    public enum DataURLType {

        Product("http://t.mainsite.example"),

        DEBUG("http://t.serv002.dev.devsite.example"),

        DEBUG003("http://t.serv003.dev.devsite.example"),

        DEBUG004("http://t.serv004.dev.devsite.example"),

        TEST("http://t.test.devsite.example");

        private String url;

        DataURLType(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

    }

    /**
     * The leading dot lets cookies match subdomains; Product uses its own domain and every other
     * type shares DEBUG.
     */
    public enum CookieDomain{
        Product(".mainsite.example"),
        DEBUG(".devsite.example");

        private String url;

        CookieDomain(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

    }

    public static String getBaseUrl() {
        return getCurrentType().getBaseUrl();
    }

    public static String getWebUrl() {
        if (ServerConfig.getLocalServer() != null) {
            return ServerConfig.getLocalServer();// 本地服务替身同时提供网页
        }
        BaseURLType type = getCurrentType();
        switch (type) {
            case Product:
                return WebURLType.Product.getUrl();

            case D002:
                return WebURLType.DEBUG.getUrl();

            case D003:
                return WebURLType.DEBUG003.getUrl();

            case D004:
                return WebURLType.DEBUG004.getUrl();

            case TEST:
                return WebURLType.TEST.getUrl();

            // Reached only by D005: D005 yields the serv002 web root.
            default:
                return WebURLType.DEBUG.getUrl();

        }
    }

    public static String getDataUrl() {
        if (ServerConfig.getLocalServer() != null) {
            return ServerConfig.getLocalServer();
        }
        BaseURLType type = getCurrentType();
        switch (type) {
            case Product:
                return DataURLType.Product.getUrl();

            case D002:
                return DataURLType.DEBUG.getUrl();

            case D003:
                return DataURLType.DEBUG003.getUrl();

            case D004:
                return DataURLType.DEBUG004.getUrl();

            case TEST:
                return DataURLType.TEST.getUrl();

            default:
                return DataURLType.DEBUG.getUrl();

        }
    }

    /**
     * No local-server check here, unlike getWebUrl and getDataUrl.
     */
    public static String getCookieDomain() {
        BaseURLType type = getCurrentType();
        switch (type) {
            case Product:
                return CookieDomain.Product.getUrl();
            default:
                return CookieDomain.DEBUG.getUrl();
        }
    }

    /**
     * Starts null, so the first getCurrentType call picks the saved choice (else Product) unless
     * setBaseUrlType has already run.
     */
    private static BaseURLType currentType = null;

    public static BaseURLType getCurrentType() {
        if (currentType == null) {
            currentType = BaseURLType.Product;
            // The choice saved by setBaseUrlType wins over the default.
            String saved = AppContext.getContext() == null ? null : PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext()).getString("base_url_type", null);
            // A missing or unknown saved name matches nothing and leaves Product; a saved "D003"
            // sets D003. If the context was null, Product is kept for all later calls, because
            // currentType is no longer null.
            for (BaseURLType type : BaseURLType.values()) {
                if (type.name().equals(saved)) {
                    currentType = type;
                }
            }
            // ServerConfig receives the base URL only here, on first resolve, or in
            // setBaseUrlType.
            ServerConfig.setBaseUrl(currentType.getBaseUrl());
        }
        return currentType;
    }

    /**
     * The in-memory type changes at once and apply() saves it asynchronously; later getter calls
     * see the new type, but URLs already fetched by callers are not updated.
     */
    public static void setBaseUrlType(BaseURLType baseUrlType) {
        currentType = baseUrlType;
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit()
                .putString("base_url_type", baseUrlType.name()).apply();
        ServerConfig.setBaseUrl(baseUrlType.getBaseUrl());
    }

}
