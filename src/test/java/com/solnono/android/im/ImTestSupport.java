package com.solnono.android.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.backend.BackendServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.NetworkClients;

/**
 * The app's user and other users, all accounts of the backend stand-in (whose start also starts
 * the IM service afresh). The app signs in as the seeded parent 10001; other users act only
 * through IM clients of their own, logged in on signatures the backend issued.
 */
public final class ImTestSupport {
    private static int phones;

    private ImTestSupport() {
    }

    /**
     * Runs the main looper for two frames: frames come with the clock, and a pending layout pass
     * holds back the looper's other messages until its frame.
     */
    public static void idle() {
        later(2 * ShadowChoreographer.getFrameDelay().toMillis());
    }

    /** Moves the clock on by millis, a frame at a time, running the main looper as it goes. */
    public static void later(long millis) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long passed = 0; passed < millis; passed += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    /** Runs the main looper (and its clock) until condition holds; answers come on OkHttp's threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The backend without the app's cookies, as other users' phones reach it. */
    private static AccountApi otherPhone() {
        return new Retrofit.Builder().baseUrl(BackendServer.baseUrl()).client(new OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create()).build().create(AccountApi.class);
    }

    private static <T> T body(retrofit2.Call<ContentWrapper<T>> call) throws Exception {
        return call.execute().body().getBody();
    }

    /** Signs 13800000001 in through the app; returns its id once the app's IM login is done. */
    public static String loginApp() throws Exception {
        AccountManager.getInstance().logoutTim();
        idle();
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn,
                body(NetworkClients.getRetrofit().create(AccountApi.class).login("13800000001", "abc123", null, null)));
        await(() -> "10001".equals(TIMManager.getInstance().getLoginUser()));
        idle();
        return "10001";
    }

    /** Registers a new parent with the backend; returns the id. */
    public static String newUser() throws Exception {
        String phone = "139" + String.format("%08d", ++phones);
        body(otherPhone().requestVCode(phone, null, null));
        return String.valueOf(body(otherPhone().register(phone, "abc123", BackendServer.state().smsCode(phone))).getUser().getUid());
    }

    /** An IM client logged in as identifier, as that user's phone, named "用户" + identifier. */
    public static TIMManager client(String identifier) throws Exception {
        TIMManager client = TIMManager.createInstance();
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        client.login(0, user, body(otherPhone().getImSign(identifier)).getUsersig(), null);
        client.getFriendshipManager().setNickName("用户" + identifier, null);
        idle();
        return client;
    }

    public static void sendText(TIMManager from, TIMConversationType type, String peer, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        from.getConversation(type, peer).sendMessage(message, null);
        idle();
    }

    /** Creates a group owned by owner; returns its id. */
    public static String createGroup(TIMManager owner, TIMGroupManager.CreateGroupParam param) {
        final String[] id = new String[1];
        owner.getGroupManager().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(String value) {
                id[0] = value;
            }
        });
        idle();
        return id[0];
    }
}
