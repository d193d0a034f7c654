/*
 * Exercises the account session end to end against BackendServer, which setUp starts and tearDown
 * stops after logging out. Requests go through run, which hands a Retrofit call to CallExecutor
 * and polls until either the result or the error reference is filled, idling the main looper so
 * callbacks posted there can run. Tests check that login stores the session for REST, WebView and
 * IM, and that logout ends it. They also check that profile changes merge and that the chosen
 * server survives logout and cleared memory. Finally they check how LoginHelper and ApiError turn
 * failures into typed errors and messages from string resources.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.network.retrofit.ApiError;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.backend.BackendServer;
import com.tencent.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The session, the HTTP client and the REST interfaces against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    /**
     * Shared by run and the executor's error callback; each run clears both first so a value left
     * by an earlier request cannot end its wait.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final AtomicReference<ErrorResponse> error = new AtomicReference<>();
    /**
     * The executor is built once with only the error callback; the success callback is passed with
     * each request in run.
     */
    private final CallExecutor executor = new CallExecutor((call, e) -> error.set(e));

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // Logging out before the server stops leaves the next test starting without a session.
        AccountManager.getInstance().logout();
        BackendServer.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds in all. Idling the main looper
        // on each pass lets callbacks posted to the main thread run. The condition is asserted
        // once more after the loop so a timeout fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends com.solnono.android.net.response.Entity> Object run(Call<ContentWrapper<T>> call) throws InterruptedException {
        result.set(null);
        error.set(null);
        executor.request(call, result::set);
        await(() -> result.get() != null || error.get() != null);
        // Null when the call failed; callers then read error instead.
        return result.get();
    }

    private LoginContent login() throws Exception {
        LoginContent login = (LoginContent) run(NetworkClients.getRetrofit().create(AccountApi.class)
                .login("13800000001", "abc123", null, null));
        // run only returns the response; saveLogin is what makes this session current for the
        // assertions and calls that follow.
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, login);
        return login;
    }

    @Test
    public void loginKeepsTheSessionForRestAndWebAndLogoutEndsIt() throws Exception {
        LoginContent login = login();
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("10001", AccountManager.getUserId());
        assertTrue(CookieManager.getInstance().getCookie(URLChooser.getCookieDomain()).contains("yqt_token=" + login.getSession().getToken()));
        // IM sign-in finishes asynchronously, so the test waits for the IM login user instead of
        // checking at once.
        await(() -> "10001".equals(TIMManager.getInstance().getLoginUser()));

        // What the app's client puts on a REST request: fixed headers and the three session cookies.
        AtomicReference<Request> sent = new AtomicReference<>();
        // newBuilder keeps the app client's interceptors and cookie jar and adds a network
        // interceptor, which sees the request as it is sent, after headers and cookies are
        // attached.
        NetworkClients.getHttpClient().newBuilder().addNetworkInterceptor(chain -> {
            sent.set(chain.request());
            return chain.proceed(chain.request());
        }).build().newCall(new Request.Builder().url(ServerConfig.getBaseUrl() + "v1/accounts/captcha/need").build()).execute().close();
        assertEquals(NetworkClients.getUserAgent(), sent.get().header("User-Agent"));
        assertTrue(sent.get().header("User-Agent").contains("com.solnono.android/1.0 "));
        assertEquals("10001", sent.get().header("X-SL-Username"));
        assertEquals(AccountManager.getDeviceId(), sent.get().header("X-SL-UUID"));
        assertEquals(ServerConfig.getBaseUrl(), sent.get().header("Referer"));
        assertNotNull(sent.get().header("IMEI"));
        // All three session cookies must appear in the one Cookie header: the user id, the token,
        // and the device id as fp.
        for (String cookie : new String[]{"uid=10001", "yqt_token=" + login.getSession().getToken(), "fp=" + AccountManager.getDeviceId()}) {
            assertTrue(sent.get().header("Cookie").contains(cookie));
        }
        // The jar's cookies reach WebView too; a JSESSIONID is copied as slSessionId to the web hosts.
        assertTrue(CookieManager.getInstance().getCookie(ServerConfig.getBaseUrl()).contains("uid=10001"));
        HttpUrl rest = HttpUrl.get(ServerConfig.getBaseUrl());
        // Saving a JSESSIONID for the REST base URL must leave exactly slSessionId=j1 for the web
        // host, since the assertion compares the whole cookie string.
        WebCookieJar.getInstance().saveFromResponse(rest, java.util.Collections.singletonList(okhttp3.Cookie.parse(rest, "JSESSIONID=j1")));
        assertEquals("slSessionId=j1", CookieManager.getInstance().getCookie("http://forum.lending.example/"));

        SocialApi social = NetworkClients.getRetrofit().create(SocialApi.class);
        assertTrue(run(social.replyToThread(1, "1", "同意")) instanceof EmptyContent);

        AccountManager.getInstance().logout();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The same reply after logout must fail, so its status is read from error, which run
        // filled instead of the result.
        run(social.replyToThread(1, "1", "再说一句"));
        assertEquals(2018, error.get().getStatus());
    }

    @Test
    public void everyLoginSignsInToImAgain() throws Exception {
        // The same login response is reused for every onLogin. Five logoutTim and onLogin pairs
        // plus the last wait require the IM user to come back each time.
        LoginContent login = login();
        // Signed out of IM and in again (as after binding a phone), more than five times.
        for (int i = 0; i < 5; i++) {
            await(() -> "10001".equals(TIMManager.getInstance().getLoginUser()));
            AccountManager.getInstance().logoutTim();
            AccountManager.getInstance().onLogin(login);
        }
        await(() -> "10001".equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void wrongPasswordComesBackAsAnError() throws Exception {
        // The server's rejection arrives through the error callback with status 2003 and a
        // non-null message, and run returns null.
        run(NetworkClients.getRetrofit().create(AccountApi.class).login("13800000001", "wrong1", null, null));
        assertEquals(2003, error.get().getStatus());
        assertNotNull(error.get().getMessage());
    }

    @Test
    public void personaIsMergedAndTheAvatarUploadsAsAFile() throws Exception {
        login();
        PersonaApi persona = NetworkClients.getRetrofit().create(PersonaApi.class);
        // Only gender is set in change. The nickname read before the update must still be there
        // afterwards, so the update merges instead of replacing the profile.
        String nickname = ((PersonaContent) run(persona.getPersonaProfile("10001"))).getAttributes().getNickname();
        PersonaContent.Persona change = new PersonaContent.Persona();
        change.setGender("F");
        run(persona.updatePersonaProfile("10001", change));
        PersonaContent.Persona stored = ((PersonaContent) run(persona.getPersonaProfile("10001"))).getAttributes();
        assertEquals("F", stored.getGender());
        assertEquals(nickname, stored.getNickname());

        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // A few bytes are enough as file content; the only check is that the profile then has
            // a large avatar URL.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        run(persona.uploadAvatar("10001", avatar));
        assertNotNull(((PersonaContent) run(persona.getPersonaProfile("10001"))).getAttributes().getAvatarUrlLarge());
    }

    @Test
    public void serverChoiceIsSavedAndSurvivesLogout() throws Exception {
        BackendServer.stop();
        URLChooser.setBaseUrlType(URLChooser.BaseURLType.D003);
        // getBaseUrl must follow setBaseUrlType at once, so the D003 URL is expected immediately.
        assertEquals(URLChooser.BaseURLType.D003.getBaseUrl(), ServerConfig.getBaseUrl());
        AccountManager.getInstance().logout();
        // Logout must leave the chosen type in place.
        assertEquals(URLChooser.BaseURLType.D003, URLChooser.getCurrentType());
        // A new process holds no choice in memory; its first base URL is the saved choice's.
        java.lang.reflect.Field current = URLChooser.class.getDeclaredField("currentType");
        current.setAccessible(true);
        // Both static holders are cleared by reflection, so getBaseUrl has to rebuild the URL from
        // the stored choice.
        current.set(null, null);
        ServerConfig.setBaseUrl(null);
        assertEquals(URLChooser.BaseURLType.D003.getBaseUrl(), ServerConfig.getBaseUrl());
        // Restoring Product and restarting the server leaves the state that tearDown and the other
        // tests expect.
        URLChooser.setBaseUrlType(URLChooser.BaseURLType.Product);
        BackendServer.start();
    }

    @Test
    public void notificationSettingIsKept() {
        AccountManager.getInstance().setNotificationEnabled(false);
        assertFalse(AccountManager.getInstance().isNotificationEnabled());
        AccountManager.getInstance().setNotificationEnabled(true);
        assertTrue(AccountManager.getInstance().isNotificationEnabled());
    }

    /** A library-style call that needs the session, declared the way LoginHelper's callers declare theirs. */
    interface ReplyApi {
        /**
         * Its response type is the library's ContentWrapper rather than the app's, which is the
         * type LoginHelper.login takes.
         */
        @FormUrlEncoded
        @POST("/v1/social/groups/{gid}/threads/{tid}/replies")
        Observable<Result<com.solmero.android.network.ContentWrapper<EmptyEntity>>> reply(@Path("gid") int gid,
                @Path("tid") String tid, @Field("content") String content);
    }

    private static Object throughLoginHelper(Observable<Result<com.solmero.android.network.ContentWrapper<EmptyEntity>>> action)
            throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // The same setter handles onNext and onError, so out ends up holding either the entity or
        // the Throwable, and callers tell them apart by type.
        LoginHelper.login("reply", action).subscribe(out::set, out::set);
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void aLostSessionCookieIsRenewedByTokenLoginAndTheCallRetried() throws Exception {
        String token = login().getSession().getToken();
        ReplyApi api = NetworkClients.getRetrofit().create(ReplyApi.class);
        // Clearing the jar drops the session cookies. The reply still has to succeed, and
        // afterwards the jar must hold yqt_token for the REST host again.
        WebCookieJar.getInstance().clear();
        assertTrue(throughLoginHelper(api.reply(1, "1", "同意")) instanceof EmptyEntity);
        assertTrue(WebCookieJar.getInstance().loadForRequest(HttpUrl.get(ServerConfig.getBaseUrl())).toString()
                .contains("yqt_token=" + token));

        // Once the server no longer accepts the token, the call ends in an ApiError of type
        // SessionExpired instead of a result.
        BackendServer.state().expireSession(token);
        assertEquals(ApiError.ErrorTYpe.SessionExpired, ((ApiError) throughLoginHelper(api.reply(1, "1", "再说一句"))).getErrorType());
    }

    @Test
    public void libraryErrorsReadTheirMessageFromTheFailure() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // An IOException result maps to the network error text. HTTP 404 and 401 map to fixed
        // texts, and 500 is passed into the parameterised one.
        assertEquals(context.getString(com.solmero.android.network.R.string.error_networkError),
                new ApiError("t", Result.error(new java.io.IOException())).getMessage());
        assertEquals(context.getString(com.solmero.android.network.R.string.error_resourceNotFound), httpError(404).getMessage());
        assertEquals(context.getString(com.solmero.android.network.R.string.error_unknownServerErrorParam, 500),
                httpError(500).getMessage());
        assertEquals(context.getString(com.solmero.android.network.R.string.error_loginStateError), httpError(401).getMessage());
        // Empty parts are skipped and the rest joined by spaces: a, empty, b gives "a b".
        assertEquals("a b", ApiError.buildErrorMessage(new String[]{"a", "", "b"}));
        // A failed envelope: a code with a local text shows that text, any other code the server's errors.
        assertEquals(ErrorMessages.getByCode(2009), envelopeError("{\"code\":2009,\"errors\":[\"captcha\"]}").getMessage());
        // Here the server's only error text becomes the message, and such a failure is typed
        // NORMAL.
        ApiError notFound = envelopeError("{\"code\":4004,\"result\":\"error\",\"errors\":[\"圈子不存在\"]}");
        assertEquals("圈子不存在", notFound.getMessage());
        assertEquals(ApiError.ErrorTYpe.NORMAL, notFound.getErrorType());
    }

    private static ApiError httpError(int status) {
        // An HTTP error with a plain body; the assertions show the message is chosen from string
        // resources by status, not taken from the body text.
        return new ApiError("t", Result.response(retrofit2.Response.error(status,
                okhttp3.ResponseBody.create(okhttp3.MediaType.parse("text/plain"), "failed"))));
    }

    private static ApiError envelopeError(String json) throws java.io.IOException {
        // An HTTP success whose body Jackson parses into the library's ContentWrapper, so the
        // failure lies only in the envelope's code and errors.
        return new ApiError("t", Result.response(retrofit2.Response.success(new com.fasterxml.jackson.databind.ObjectMapper()
                .readValue(json, com.solmero.android.network.ContentWrapper.class))));
    }
}
