package com.solnono.android.ui.account;

import static com.solnono.android.ui.account.AccountTestSupport.api;
import static com.solnono.android.ui.account.AccountTestSupport.await;
import static com.solnono.android.ui.account.AccountTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solmero.android.widgets.MyEditText;
import com.solnono.android.R;
import com.solnono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

import unnamed.AccountManager;
import unnamed.NetworkClients;

/**
 * Resetting the password with an SMS code, and the image captcha the server asks for on a repeated
 * code request.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    private static final String PHONE = "13800000001";
    private FindPasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class)
                .putExtra(FindPasswordActivity.PHONE_EXTRA, PHONE);
        screen = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        BackendServer.stop();
        ShadowChoreographer.setPaused(false);
    }

    private void click(int id) {
        AccountTestSupport.click(screen.findViewById(id));
    }

    /** Waits for the server to issue a new captcha image and for the screen to have received it. */
    private void awaitNewCaptcha(String previous) throws InterruptedException {
        // A call counts as running until its answer is posted to the main thread; settling runs it.
        Dispatcher calls = NetworkClients.getHttpClient().dispatcher();
        await(() -> BackendServer.state().captchaText(PHONE) != null && !BackendServer.state().captchaText(PHONE).equals(previous)
                && calls.runningCallsCount() == 0);
        settle();
    }

    @Test
    public void aCodeResetsThePasswordAndSignsIn() throws Exception {
        click(R.id.btnFetchCode);
        await(() -> BackendServer.state().smsCode(PHONE) != null);
        assertFalse(screen.findViewById(R.id.btnFetchCode).isEnabled());

        ((MyEditText) screen.findViewById(R.id.edtVCode)).setText(BackendServer.state().smsCode(PHONE));
        ((MyEditText) screen.findViewById(R.id.edtPassword)).setText("newpass1");
        assertTrue(screen.findViewById(R.id.btnConfirm).isEnabled());
        click(R.id.btnConfirm);
        await(() -> AccountManager.getInstance().isLoggedIn());
        await(screen::isFinishing);
        assertTrue(api().login(PHONE, "newpass1", null, null).execute().body().isSuccessful());
        assertFalse(api().login(PHONE, "abc123", null, null).execute().body().isSuccessful());
    }

    @Test
    public void aRepeatedCodeRequestNeedsTheImageCaptcha() throws Exception {
        click(R.id.btnFetchCode);
        await(() -> BackendServer.state().smsCode(PHONE) != null);
        String firstCode = BackendServer.state().smsCode(PHONE);

        // The second request is answered "captcha required" (2023): the captcha row shows.
        click(R.id.btnFetchCode);
        awaitNewCaptcha(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutCaptcha).getVisibility());

        // An empty captcha sends nothing.
        String shown = BackendServer.state().captchaText(PHONE);
        click(R.id.btnFetchCode);
        assertEquals(screen.getString(R.string.loginActivity_enterCaptcha), ShadowToast.getTextOfLatestToast());
        awaitNewCaptcha(shown);

        // A wrong captcha (2009) stops the countdown and loads a fresh image.
        EditText captcha = screen.findViewById(R.id.edtCaptcha);
        shown = BackendServer.state().captchaText(PHONE);
        captcha.setText("wrong");
        click(R.id.btnFetchCode);
        awaitNewCaptcha(shown);
        assertTrue(screen.findViewById(R.id.btnFetchCode).isEnabled());

        captcha.setText(BackendServer.state().captchaText(PHONE));
        click(R.id.btnFetchCode);
        await(() -> !firstCode.equals(BackendServer.state().smsCode(PHONE)));
        assertFalse(screen.findViewById(R.id.btnFetchCode).isEnabled());
    }
}
