/*
 * Keeps the signed-in account's state in one shared instance: the login type, a cached nickname
 * and the server session. The session is persisted in preferences under the user id and pushed
 * into cookies and UserSession for outgoing requests. A login through saveLogin or onLogin stores
 * the user and session, then asks the server for an IM signature, sending at most five requests
 * per login. A returned signature logs into the Tencent IM SDK and starts its caches. logout and
 * clearLocalSession undo the local state, and logout also leaves the IM SDK; the class also holds
 * the push notification switch and the install channel.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appsee.Appsee;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.solmero.android.user.User;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.Entity;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.ImSignContent;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;

import java.util.Calendar;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import retrofit2.Call;

public class AccountManager {

    /**
     * Created by the first getInstance call, whose constructor reads the session persisted for the
     * current user id.
     */
    private static AccountManager instance;
    /**
     * Cached copy of the persisted session; null until getSession loads it, and null again after
     * clearSession.
     */
    private LoginContent.Session session;
    private String nickname;
    private LoginType loginType;
    /**
     * Number of IM signature requests sent for the current login; requestImSign sends nothing once
     * it reaches 5.
     */
    private int loginRetryCount;
    /**
     * Cached by getChannel for the life of the process; falls back to "default".
     */
    private static String channelName;

    public boolean isNotificationEnabled() {
        // Defaults to enabled when the flag was never saved.
        SharedPreferences sp = PreferenceUtils.getSharedPreferences(AppContext.getContext(), "solnono");
        return sp.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        SharedPreferences sp = PreferenceUtils.getSharedPreferences(AppContext.getContext(), "solnono");
        sp.edit().putBoolean("notification", notificationEnabled).apply();

        // The flag is saved first, then the push service is started or stopped to match it.
        applyNotificationSetting(notificationEnabled);
    }

    /**
     * The login type comes from whether a session is persisted for the current user id; without
     * one the user counts as not logged in. A persisted session is sent with requests again.
     */
    private AccountManager() {
        if (getSession() == null) {
            loginType = LoginType.NotLoggedIn;
        } else {
            loginType = UserUtils.getInstance().getUserInfo().getLoginType();
            applySession(getSession());
        }
    }

    public static AccountManager getInstance() {
        // Built on first use and returned unchanged afterwards.
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Reads the account from UserUtils on every call and gives null when none is stored; the
     * session key and the uid cookie are built from this value.
     */
    public static String getUserId() {
        String value;
        LoginContent.UserAccount userAccount = UserUtils.getInstance().getUserAccount();
        if (userAccount != null) {
            value = "" + userAccount.getUid();
        } else {
            value = null;
        }
        return value;
    }

    public String getNickname() {

        // Filled lazily from the stored persona; with no persona it stays null, and the lookup is
        // tried again on the next call.
        if (StringUtils2.isEmpty(nickname)) {
            PersonaContent.Persona persona = UserUtils.getInstance().getPersona();
            nickname = persona != null ? persona.getNickname() : null;
        }
        return nickname;
    }

    public void saveLogin(LoginType loginType, LoginContent loginContent) {
        AppLog.error("UMENG", "token" + DeviceInfo2.getDeviceToken());
        setUserIdentity("" + loginContent.getUser().getUid());
        this.loginType = loginType;
        // saveSession takes its key and the uid cookie from getUserId, which reads UserUtils, so
        // it runs after the user is stored there.
        UserUtils.getInstance().login(loginType, loginContent.getUser());
        saveSession(loginContent.getSession());

        UserUtils.getInstance().setLoginId("" + loginContent.getUser().getUid());
        // Each login gets its own tries at the IM signature.
        loginRetryCount = 0;
        requestImSign("" + loginContent.getUser().getUid());
    }

    /**
     * Sends one signature request and counts it. On an API error it schedules itself again 5000 ms
     * later on a Handler bound to the thread that reports the error. With the counter reset to 0
     * at login, calls at counts 0 to 4 send requests, so the sixth call does nothing. A successful
     * response reaches loginIm through SignCallback.
     */
    public void requestImSign(final String userId) {
        if (loginRetryCount < 5) {
            AccountApi accountApi = NetworkClients.getRetrofit().create(AccountApi.class);

            CallExecutor executor = new CallExecutor(new ApiErrorHandler() {
                @Override
                public void onApiError(Call call, @Nullable ErrorResponse error) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestImSign(userId);
                        }
                    }, 5000);
                }
            });
            executor.request(accountApi.getImSign(userId), SignCallback.create(this,userId));
            loginRetryCount++;
        }
    }

    void loginIm(String userId, ImSignContent content) {
        // Only the user signature from the response is passed on.
        loginTim(userId, content.getUsersig());
    }

    /**
     * Logs the user into the IM SDK; the SDK app id and account type depend on whether URLChooser
     * points at the product servers or the test servers.
     */
    public void loginTim(String userId, String userSig) {
        GroupEvent.getInstance().init();
        TIMUser user = new TIMUser();
        user.setIdentifier(userId);
        int appId;
        String type;
        if (URLChooser.getCurrentType() == URLChooser.BaseURLType.Product) {
            appId = 1400025143;
            type = "PRODUCT_ACCOUNT_TYPE";
        } else {
            appId = 1400024906;
            type = "TEST_ACCOUNT_TYPE";
        }
        user.setAccountType(type);

        // Nothing runs on error; all IM setup below happens only after a successful login.
        TIMManager.getInstance().login(appId, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String s) {

            }

            @Override
            public void onSuccess() {
                GroupListCache.getInstance().refresh();
                UnreadManager.getInstance().broadcastUnread();
                UserProfileCache.getInstance().refreshSelfProfile();
                FriendshipEvent.getInstance().init();
                FriendshipCache.getInstance();
                ImConversationManager.getInstance();
                // The identifier and signature are kept so that logoutTim can later pass the
                // identifier to TlsBusiness.logout.
                ImSessionStore.getInstance().setIdentifier(userId);
                ImSessionStore.getInstance().setUserSig(userSig);
                MessageEvent.getInstance();


                // Routes the push SDK's log output to logcat under the tag TIMLogger; setTag is
                // ignored.
                LoggerInterface logger = new LoggerInterface() {

                    @Override
                    public void setTag(String tag) {

                    }

                    @Override
                    public void log(String content, Throwable t) {
                        Log.d("TIMLogger", content, t);
                    }

                    @Override
                    public void log(String content) {
                        Log.d("TIMLogger", content);
                    }
                };


                Logger.setLogger(AppContext.getContext(), logger);

                // Other components hear of the IM login only after every cache above has been
                // started.
                BroadCastUtil.notifyImLogin(AppContext.getContext());
            }
        });
    }

    public void logoutTim() {
        // Local IM state is cleared only after the SDK confirms the logout; a failure is only
        // logged.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                AppLog.debug("TIM", "退出失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                AppLog.debug("TIM", "退出成功");
                // The identifier is read here before the next line sets it to null.
                TlsBusiness.logout(ImSessionStore.getInstance().getIdentifier());
                ImSessionStore.getInstance().setIdentifier(null);
                MessageEvent.getInstance().clear();
                FriendshipCache.getInstance().clear();
                ImConversationManager.getInstance().clear();
            }
        });
    }

    /**
     * Same flow as saveLogin, but loginType is left as it is and UserUtils.login is not called;
     * setUserAccount goes first because saveSession keys the session by getUserId.
     */
    public void onLogin(LoginContent loginContent) {
        UserUtils.getInstance().setUserAccount(loginContent.getUser());
        saveSession(loginContent.getSession());
        setUserIdentity("" + loginContent.getUser().getUid());
        loginRetryCount = 0;
        requestImSign(String.valueOf(loginContent.getUser().getUid()));
    }

    /**
     * logout and clearLocalSession call this with null.
     */
    public void setUserIdentity(String identity) {
        GrowingIO.getInstance().setCS1("user_id", identity);
        Appsee.setUserId(identity);
    }

    public void updatePersona(final PersonaContent.Persona persona) {
        // Updates the cached nickname right away, so getNickname skips the persona lookup.
        this.nickname = persona.getNickname();
        UserUtils.getInstance().setPersona(persona);
    }

    public void logout() {
        setUserIdentity(null);
        // clearSession runs before UserUtils.clearUser, while getUserId can still return the id
        // that keys the stored session.
        clearSession();
        loginType = LoginType.NotLoggedIn;
        this.nickname = null;
        CookieStore.getInstance().clear();
        UserUtils.getInstance().clearUser();
        clearPreferences();
        BroadCastUtil.notifyLogout(AppContext.getContext());
        // The IM logout is asynchronous; the local state above is already cleared when it starts.
        logoutTim();
    }

    /**
     * Does the same local reset as logout, but sends no logout broadcast and leaves the TIM login
     * in place.
     */
    public void clearLocalSession() {
        setUserIdentity(null);
        clearSession();
        loginType = LoginType.NotLoggedIn;
        this.nickname = null;
        CookieStore.getInstance().clear();
        UserUtils.getInstance().clearUser();
        clearPreferences();
    }

    /**
     * Clears the default preferences but keeps the server choice URLChooser saved there.
     */
    private void clearPreferences() {
        SharedPreferences preferences = PreferenceUtils.getDefaultPreferences();
        // SharedPreferences applies clear before any put on the same editor, so the base_url_type
        // value read beforehand survives. If it was absent, putting null leaves it absent.
        preferences.edit().clear().putString("base_url_type", preferences.getString("base_url_type", null)).apply();
    }

    public boolean isLoggedIn() {
        // Only NotLoggedIn counts as logged out; every other login type counts as logged in.
        return loginType != LoginType.NotLoggedIn;
    }

    /**
     * 获取最后一次用户登录类型
     */
    public LoginType getLoginType() {
        return loginType;
    }

    public void saveSession(LoginContent.Session session) {
        // Old cookies are dropped before the new ones are written; the session is then persisted
        // under the current user id followed by "session".
        CookieStore.getInstance().clear();
        applySession(session);
        PreferenceUtils.putObject(AppContext.getContext(), getUserId() + "session", session);
    }

    /**
     * Sends the session with every request: the cookies uid, yqt_token and fp, and the user and
     * token in UserSession (the X-SL-Username header).
     */
    private void applySession(LoginContent.Session session) {
        setCookie("uid", getUserId());
        setCookie("yqt_token", session.getToken());
        setCookie("fp", getDeviceId());
        UserSession.setSession(new User(getUserId()), session.getToken());
    }

    /**
     * Writes the cookie twice: into CookieStore for URLChooser's cookie domain, then synced, and
     * into WebCookieJar for the host of ServerConfig's base URL. Both copies expire 30 years from
     * now. A null value becomes the text "null" in both copies.
     */
    public void setCookie(String key, String value) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 30);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key).append("=").append(value);
        stringBuilder.append("; expires=").append(CookieDateFormatter.format(calendar.getTime()));
        stringBuilder.append("; domain=").append(URLChooser.getCookieDomain());
        stringBuilder.append("; path=/");
        CookieStore.getInstance().setCookie(URLChooser.getCookieDomain(), stringBuilder.toString());
        CookieStore.sync(URLChooser.getCookieDomain());
        // REST calls read their cookies from WebCookieJar, so the REST host gets the same cookie.
        HttpUrl restUrl = HttpUrl.get(ServerConfig.getBaseUrl());
        WebCookieJar.getInstance().saveFromResponse(restUrl, Collections.singletonList(new Cookie.Builder().name(key)
                .value(String.valueOf(value)).hostOnlyDomain(restUrl.host()).path("/").expiresAt(calendar.getTimeInMillis()).build()));
    }

    public LoginContent.Session getSession() {
        if (session == null) {
            // Loads the session persisted under the current user id once, then serves the cached
            // copy; gives null when nothing is stored.
            session = (LoginContent.Session) PreferenceUtils.getObject(AppContext.getContext(), getUserId() + "session");
        }
        return session;
    }

    public void clearSession() {
        // Cookies are not touched here; logout and clearLocalSession clear CookieStore themselves.
        session = null;
        UserSession.setSession(null, null);
        PreferenceUtils.removeObject(AppContext.getContext(), getUserId() + "session");
    }

    public static String getDeviceId() {
        return InstallationIdStore.getInstallationId(AppContext.getContext());
    }

    public static String getChannel() {
        // Read from the package once per process; a missing channel or name becomes "default".
        if (channelName == null) {
            ChannelInfo channelInfo = ChannelReader.readChannel(AppContext.getContext());
            if (channelInfo != null) {
                channelName = channelInfo.getName();
            }
            if (channelName == null) {
                channelName = "default";
            }
        }
        return channelName;
    }

    public static void applyNotificationSetting(boolean enabled) {
        if (enabled) {
            PushManager.getInstance().onStart(AppContext.getContext());
        } else {
            PushManager.getInstance().onStop(AppContext.getContext());
        }
    }

}
