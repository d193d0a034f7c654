// Stand-in for the Tencent IM SDK's entry point (com.tencent.TIMManager; the SDK is not served by any
// registry): an in-process IM service. It keeps the login and each user's conversations in memory and
// delivers every callback on the main looper, as the SDK does.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login state of the in-process IM service and the conversations of the logged-in user.
 */
public class TIMManager {

    /** Error code for a missing identifier. */
    static final int ERR_INVALID_PARAMETERS = 6017;
    /** Error code for a call that needs a login when no user is logged in. */
    static final int ERR_NOT_LOGGED_IN = 6014;
    /** Error code for a login without a user sig. */
    static final int ERR_INVALID_USER_SIG = 70003;

    private static final TIMManager instance = new TIMManager();

    private String loginUser;
    /** Conversations by user identifier, in the order they were opened; kept across logins. */
    private final Map<String, List<TIMConversation>> conversations = new HashMap<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Succeeds for a non-empty identifier and user sig and makes that user the logged-in one;
     * otherwise reports an error code and leaves the login as it was.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        final String identifier = user == null ? null : user.getIdentifier();
        if (TextUtils.isEmpty(identifier)) {
            fail(callBack, ERR_INVALID_PARAMETERS, "identifier is empty");
            return;
        }
        if (TextUtils.isEmpty(userSig)) {
            fail(callBack, ERR_INVALID_USER_SIG, "userSig is empty");
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        succeed(callBack);
    }

    /**
     * Ends the login; the user's conversations stay for the next login of the same user.
     */
    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = null;
        }
        succeed(callBack);
    }

    /**
     * The identifier of the logged-in user, or null.
     */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /**
     * The logged-in user's conversation with peer, opened on first use. Without a login the
     * conversation is not kept.
     */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (loginUser == null) {
            return new TIMConversation(type, peer);
        }
        List<TIMConversation> list = conversationsOf(loginUser);
        for (TIMConversation conversation : list) {
            if (conversation.getType() == type && TextUtils.equals(conversation.getPeer(), peer)) {
                return conversation;
            }
        }
        TIMConversation conversation = new TIMConversation(type, peer);
        list.add(conversation);
        return conversation;
    }

    /**
     * Number of conversations of the logged-in user; 0 without a login.
     */
    public synchronized long getConversationCount() {
        return loginUser == null ? 0 : conversationsOf(loginUser).size();
    }

    /**
     * The logged-in user's conversation at index, or null when there is none.
     */
    public synchronized TIMConversation getConversationByIndex(long index) {
        if (loginUser == null || index < 0 || index >= conversationsOf(loginUser).size()) {
            return null;
        }
        return conversationsOf(loginUser).get((int) index);
    }

    private List<TIMConversation> conversationsOf(String identifier) {
        List<TIMConversation> list = conversations.get(identifier);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(identifier, list);
        }
        return list;
    }

    /**
     * Runs task on the main looper, where the SDK delivers its callbacks.
     */
    static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void succeed(final TIMCallBack callBack) {
        if (callBack != null) {
            runOnMainThread(callBack::onSuccess);
        }
    }

    static void fail(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack != null) {
            runOnMainThread(() -> callBack.onError(code, desc));
        }
    }

    static <T> void succeed(final TIMValueCallBack<T> callBack, final T value) {
        if (callBack != null) {
            runOnMainThread(() -> callBack.onSuccess(value));
        }
    }

    static void fail(final TIMValueCallBack<?> callBack, final int code, final String desc) {
        if (callBack != null) {
            runOnMainThread(() -> callBack.onError(code, desc));
        }
    }
}
