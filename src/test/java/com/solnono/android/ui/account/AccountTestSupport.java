package com.solnono.android.ui.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.account.LoginContent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import retrofit2.Call;

import com.solnono.android.net.response.ContentWrapper;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.NetworkClients;

/**
 * Waiting for the backend stand-in's answers, and signing a user in as the app does.
 */
public class AccountTestSupport {

    /** Lets OkHttp's threads and the main looper (and its clock) run until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets a frame pass (views attach, menus are made), clicks, and lets the next frame pass:
     * ButterKnife's listeners take another click only after that.
     */
    public static void click(View view) {
        settle();
        openClickLatch();
        view.performClick();
        settle();
    }

    /**
     * ButterKnife lets one click through and opens again on the next main-looper pass; a test
     * that ended before that pass (in this JVM) would leave it shut.
     */
    private static void openClickLatch() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static LoginContent signIn(LoginType type, Call<ContentWrapper<LoginContent>> call) throws Exception {
        LoginContent login = call.execute().body().getContent();
        AccountManager.getInstance().saveLogin(type, login);
        return login;
    }

    public static LoginContent signIn(String phone) throws Exception {
        return signIn(LoginType.NormalLoggedIn, api().login(phone, "abc123", null, null));
    }

    public static AccountApi api() {
        return NetworkClients.getRetrofit().create(AccountApi.class);
    }
}
