package com.solnono.android;

import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;

import unnamed.AccountManager;
import unnamed.CityConfig;
import unnamed.EventBus;
import unnamed.UserProfileCache;
import unnamed.WebCookieJar;

/**
 * The app under Robolectric (which picks a class named Test + the manifest's application). Each
 * test starts as a new process would: no screens of earlier tests listening on the app's buses, no
 * profiles cached, a new WebView cookie store, no one signed in, the default city, ButterKnife
 * taking taps, no server but a local one, and Retrofit's answers on the main thread as on a device.
 */
public class TestSolnonoApplication extends SolnonoApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // Until a test starts the backend stand-in, the app's start-up calls go to a closed local
        // port, never to the hosts URLChooser names.
        if (System.getProperty("server_base_url") == null) {
            System.setProperty("server_base_url", "http://127.0.0.1:9");
        }
        // Retrofit answers enqueued calls on the main thread only where it finds Dalvik; on this
        // JVM it would answer on OkHttp's threads, where the screens may not touch their views.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field subscribers = EventBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            ((List<?>) subscribers.get(null)).clear();
            Field profiles = UserProfileCache.class.getDeclaredField("profiles");
            profiles.setAccessible(true);
            ((Map<?, ?>) profiles.get(UserProfileCache.getInstance())).clear();
            // The WebView cookie store is new; the app's cookie jar (kept by its HTTP client) mirrors into it.
            Field webCookies = WebCookieJar.class.getDeclaredField("cookieManager");
            webCookies.setAccessible(true);
            webCookies.set(WebCookieJar.getInstance(), CookieManager.getInstance());
            // The account a fresh install reads from its empty preferences: none signed in.
            Field account = AccountManager.class.getDeclaredField("instance");
            account.setAccessible(true);
            account.set(null, null);
            // The city a fresh install reads from its empty preferences.
            CityConfig.cityCode = "110100";
            CityConfig.cityName = "北京";
            CityConfig.groupId = 2;
            // ButterKnife takes taps again once its posted reset runs; a test may end before that.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
