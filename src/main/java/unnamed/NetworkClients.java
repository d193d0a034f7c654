/*
 * Creates the app's shared OkHttpClient and a Retrofit instance built on it. The client carries a
 * disk cache under the app cache directory and a cookie jar. A header interceptor stamps
 * User-Agent, device and session headers onto every request, alongside two Chain interceptors, one
 * application-level and one network-level. Retrofit is rebuilt under a lock whenever
 * ServerConfig's base URL no longer matches the one it was built with, while the client is created
 * once and reused.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Factory for network clients.
 */
public class NetworkClients {

    /**
     * A zero-length array serving only as the monitor for rebuilding Retrofit.
     */
    private static final byte[] lock = new byte[0];
    private static OkHttpClient httpClient;

    /**
     * 通过 OkHttpClient 的 Builder 来定制
     */
    public static final OkHttpClient getHttpClient() {
        if (httpClient == null) {
            initHttpClient();
        }
        return httpClient;
    }

    private static void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // AppContext must already hold a context when the client is first built.
        File cacheDirectory = new File(AppContext.getContext().getCacheDir().getAbsolutePath(), "okhttp");

        Cache cache = new Cache(cacheDirectory, (long) 1024 * 1024 * 4);// 缓存大小为4M
        builder.cache(cache);

        // Application interceptors run in the order added, so the headers are set before the event
        // Chain sees the request.
        builder.addInterceptor(getHeaderInterceptor());

        builder.cookieJar(WebCookieJar.getInstance());
        AccountManager.getInstance();// 恢复保存的会话（cookie 与 UserSession），先于第一个请求

        // Time out
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        // Reads time out after 10 seconds, while writes get 30.
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);

        builder.addInterceptor(getEventListener());
        // A network interceptor runs only for requests that reach the network, so cache hits skip
        // it.
        builder.addNetworkInterceptor(getNetworkListener());

        httpClient = builder.build();
    }

    /**
     * Retrofit: A type-safe HTTP client for Android and Java
     * 通过 Retrofit 的 Builder 来定制 —— 这里面定义了 API 的调用方式（包括使用的 client），返回的数据格式，回调到哪个线程（方式）等东东
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {

        // The client is ensured first so the Retrofit builder below reuses it.
        if (httpClient == null) {
            initHttpClient();
        }

        synchronized (lock) {
            // Rebuilt when the server choice changed since it was built.
            if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(ServerConfig.getBaseUrl()))) {
                initRetrofit();
            }
        }
        return retrofit;
    }

    private static void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(ServerConfig.getBaseUrl());// 设置服务器后台地址

        // Retrofit uses the first converter factory that accepts a type, hence the order.
        builder.addConverterFactory(FileRequestBodyConverterFactory.create());// File 上传体，须在 Jackson 之前
        builder.addConverterFactory(JacksonConverterFactory.create());// 设置数据解析器，目前是使用Jackson
        // Lets API methods return RxJava Observables instead of Call objects.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.client(getHttpClient());// 使用OkHttpClient创建请求

        retrofit = builder.build();
    }

    private static HeaderInterceptor headerInterceptor;

    /**
     * The User-Agent the header interceptor sends; WebViews use the same string.
     */
    public static String getUserAgent() {
        // The string is built once in the interceptor's constructor, so later changes to device or
        // version data do not show up in it.
        return getHeaderInterceptor().userAgent;
    }

    private static HeaderInterceptor getHeaderInterceptor() {
        if (headerInterceptor == null) {
            headerInterceptor = new HeaderInterceptor();
        }
        return headerInterceptor;
    }

    private static Chain eventListener;

    private static Chain getEventListener() {
        if (eventListener == null) {
            eventListener = new Chain();
        }
        return eventListener;
    }

    private static Chain networkListener;

    public static Chain getNetworkListener() {
        if (networkListener == null) {
            networkListener = new Chain();
        }
        return networkListener;
    }

    static class HeaderInterceptor implements Interceptor {

        private String userAgent = "";

        private HashMap<String, String> extraHeaders = new HashMap<>();

        /**
         * Produces a string of the form Android/<os version> <app name>/<version name>
         * ClientType/<type> ChannelId/<channel>.
         */
        HeaderInterceptor() {
            StringBuilder builder = new StringBuilder();
            builder.append("Android/")
                    .append(DeviceInfo.getOsVersion())
                    .append(" ")
                    .append(DeviceInfo.getAppName())
                    .append("/")
                    .append(DeviceInfo.getVersionName(AppContext.getContext()))
                    .append(" ")
                    .append("ClientType/")
                    .append(DeviceInfo.getClientType())
                    .append(" ").append("ChannelId/")
                    .append(DeviceInfo.getChannelId());
            userAgent = builder.toString();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();// 构建自己request
            // header() replaces any value the caller set under the same name rather than adding a
            // second one.
            builder.header("User-Agent", userAgent);
            // The username header is sent only for a logged-in user with a non-null aid.
            if (UserSession.isLoggedIn() && UserSession.getUser() != null && UserSession.getUser().getAid() != null) {
                builder.header("X-SL-Username", UserSession.getUser().getAid());
            }
            builder.header("X-SL-UUID", DeviceIdProvider2.getUuid());
            builder.header("IMEI", DeviceInfo.getImei());
            builder.header("Referer", ServerConfig.getBaseUrl());
            // Extra headers are applied last, so one sharing a name with a fixed header overrides
            // it.
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        }
    }
}
