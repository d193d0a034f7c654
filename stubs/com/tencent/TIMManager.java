// Stand-in for the Tencent IM SDK's entry point (com.tencent.TIMManager; the SDK is not served by any
// registry): a client of the in-process IM service (ImService). getInstance() is the app's client;
// createInstance() gives further clients, as other users' phones, through which messages from other
// users come in. Every callback is delivered on the main looper, as the SDK does.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solnono.backend.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Login state of one client, its message listeners and the logged-in user's conversations.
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
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final TIMGroupManager groupManager = new TIMGroupManager(this);
    private final TIMFriendshipManager friendshipManager = new TIMFriendshipManager(this);

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * A further client of the same service, logged out; log it in as another user to act as that
     * user (send messages, join groups).
     */
    public static TIMManager createInstance() {
        return new TIMManager();
    }

    /** The group calls of this client (TIMGroupManager.getInstance() is the app client's). */
    public TIMGroupManager getGroupManager() {
        return groupManager;
    }

    /** The profile and friend calls of this client. */
    public TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    /**
     * Succeeds when the backend stand-in issued userSig to the identifier, and makes that user the
     * logged-in one; otherwise reports an error code and leaves the login as it was.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        final String identifier = user == null ? null : user.getIdentifier();
        if (TextUtils.isEmpty(identifier)) {
            fail(callBack, ERR_INVALID_PARAMETERS, "identifier is empty");
            return;
        }
        if (TextUtils.isEmpty(userSig) || !BackendServer.checkImSig(identifier, userSig)) {
            fail(callBack, ERR_INVALID_USER_SIG, "userSig is not valid");
            return;
        }
        synchronized (ImService.instance) {
            loginUser = identifier;
            if (!ImService.instance.clients.contains(this)) {
                ImService.instance.clients.add(this);
            }
        }
        succeed(callBack);
    }

    /**
     * Ends the login; the user's conversations stay with the service for the next login.
     */
    public void logout(TIMCallBack callBack) {
        synchronized (ImService.instance) {
            loginUser = null;
            ImService.instance.clients.remove(this);
        }
        succeed(callBack);
    }

    /**
     * The identifier of the logged-in user, or null.
     */
    public String getLoginUser() {
        synchronized (ImService.instance) {
            return loginUser;
        }
    }

    /**
     * The logged-in user's conversation with peer. It shows in the conversation list once it
     * holds a message.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, type, peer);
    }

    /**
     * Number of the logged-in user's conversations that hold a message; 0 without a login.
     */
    public long getConversationCount() {
        String user = getLoginUser();
        return user == null ? 0 : ImService.instance.boxesWithMessages(user).size();
    }

    /**
     * The logged-in user's conversation at index (in the order they were opened), or null.
     */
    public TIMConversation getConversationByIndex(long index) {
        String user = getLoginUser();
        if (user == null) {
            return null;
        }
        List<ImService.Box> list = ImService.instance.boxesWithMessages(user);
        if (index < 0 || index >= list.size()) {
            return null;
        }
        ImService.Box box = list.get((int) index);
        return new TIMConversation(this, box.type, box.peer);
    }

    /**
     * Listeners hear of every message that reaches the logged-in user; one that returns true
     * keeps the messages from the listeners added after it.
     */
    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    void onNewMessage(TIMConversation conversation, final TIMMessage message) {
        message.setConversation(conversation);
        runOnMainThread(() -> {
            List<TIMMessageListener> listeners;
            synchronized (TIMManager.this) {
                listeners = new ArrayList<>(messageListeners);
            }
            List<TIMMessage> list = Collections.singletonList(message);
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(list)) {
                    break;
                }
            }
        });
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
