package com.solnono.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.common.util.LoginType;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.Entity;
import com.solnono.android.net.response.account.LoginContent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.CallExecutor;
import unnamed.NetworkClients;

/**
 * Shared steps of the main-tab tests: waiting for the backend stand-in, signing in as the app does,
 * finding a tab's fragment, reading what a screen shows and what it started.
 */
public final class TabsTestSupport {
    private TabsTestSupport() {
    }

    /**
     * Lets a few frames pass on the main looper, 20 ms each. With frames paused, a view that asked
     * for layout holds the looper's other messages until the next frame, which comes only with the
     * clock.
     */
    public static void frame() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper until the condition holds (real time, about 5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** One call through the app's executor; returns its body (null after an API error). */
    public static <T extends Entity> T call(Call<ContentWrapper<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        new CallExecutor((c, e) -> error.set(e)).execute(call, result::set);
        await(() -> result.get() != null || error.get() != null);
        return result.get();
    }

    /** Signs in with the seed password and keeps the session, as the login screen does. */
    public static LoginContent login(String phone) throws InterruptedException {
        LoginContent login = call(NetworkClients.getRetrofit().create(AccountApi.class).login(phone, "abc123", null, null));
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, login);
        return login;
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F tab(MainActivity main, MainTab tab) {
        return (F) main.getSupportFragmentManager().findFragmentByTag(tab.name());
    }

    /** The next activity the screen started, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String startedClass(Activity activity) {
        Intent intent = started(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Scrolls the list by dy and lets the frame run. */
    public static void scroll(RecyclerView list, int dy) {
        list.scrollBy(0, dy);
        frame();
    }
}
