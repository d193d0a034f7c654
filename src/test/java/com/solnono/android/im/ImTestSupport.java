package com.solnono.android.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.response.account.LoginContent;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.AccountManager;

/**
 * The app's user and other users of the in-process IM service; other users act only through IM
 * clients of their own. Ids are new in every test, since the service lives as long as the JVM.
 */
public final class ImTestSupport {
    private static final AtomicLong ids = new AtomicLong(System.nanoTime() % 1000000000L);

    private ImTestSupport() {
    }

    public static String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-in app account whose IM login ran through AccountManager; returns its id. */
    public static String loginApp() throws Exception {
        return loginApp(newId());
    }

    public static String loginApp(String id) throws Exception {
        AccountManager.getInstance().logoutTim();
        idle();
        UserUtils.getInstance().login(LoginType.NormalLoggedIn,
                new ObjectMapper().readValue("{\"uid\":" + id + ",\"nickname\":\"我\"}", LoginContent.UserAccount.class));
        AccountManager.getInstance().loginTim(id, "sig-" + id);
        idle();
        return id;
    }

    /** An IM client logged in as identifier, as that user's phone. */
    public static TIMManager client(String identifier) {
        TIMManager client = TIMManager.createInstance();
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        client.login(0, user, "sig", null);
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
