/*
 * Checks what every screen inherits from BaseActivity, using an AboutActivity built fresh before
 * each test. Each test drives that screen through connectivity broadcasts, direct onApiError and
 * handleError calls, or its dialog methods. Results are read back from ShadowToast, ShadowDialog
 * and AccountManager. One test builds ImagePreviewActivity instead, to reach the crash dialog.
 */
package com.solnono.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.ui.AboutActivity;
import com.solnono.android.R;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.ui.child.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.LoadingDialog;

/**
 * What every screen gets from BaseActivity: connectivity notice, API error handling and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Built anew in setUp, so toasts, dialogs and progress counts from one test do not carry into
     * the next.
     */
    private AboutActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void lostConnectionShowsANoticeAndRegainedOneDoesNot() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the second half can restore the connected state.
        android.net.NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network reads as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the screen's receiver only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.errorInternetConnectivity), ShadowToast.getTextOfLatestToast());

        // Reset so the count below sees only toasts shown after this point.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Zero toasts: getting the connection back shows nothing.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void apiErrorsToastAndAnInvalidSessionLogsOut() throws Exception {
        // The same JSON shape the login API returns: a session with a token and uid 7, plus the
        // user.
        LoginContent login = new ObjectMapper().readValue(
                "{\"session\":{\"token\":\"t1\",\"uid\":7},\"user\":{\"uid\":7,\"nickname\":\"小明\"}}", LoginContent.class);
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, login);
        assertTrue(AccountManager.getInstance().isLoggedIn());

        // Response 2009 toasts the generic request_error text, not the server's message, and the
        // session survives.
        screen.onApiError(null, new ErrorResponse(2009, "验证码错误"));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(screen.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());

        // Response 2018 is the one case here that ends the session.
        screen.onApiError(null, new ErrorResponse(2018, "登录已失效"));
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // An exception that is not an API error still reaches the user as "未知错误".
        screen.handleError(new IllegalStateException());
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenWhoseInitFailsShowsTheCrashDialog() {
        // The image preview started without its images fails in init.
        Robolectric.buildActivity(ImagePreviewActivity.class).setup();
        // setup() does not throw into the test; the base screen catches the init failure and shows
        // this dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.crashDialog), ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
    }

    @Test
    public void progressDialogIsCountedAndMessagesShowOneButton() {
        screen.showProgress(true);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is a LoadingDialog.
        assertTrue(progress instanceof LoadingDialog);
        // The second show raises the count to 2 without a new dialog; hides must match shows
        // before it closes.
        screen.showProgressDialog();
        screen.hideProgress();
        assertTrue(progress.isShowing());
        screen.hideProgress();
        assertFalse(progress.isShowing());
        // An extra hide at a count of zero does not throw, and it does not stop the next show from
        // displaying.
        screen.hideProgress();
        screen.showProgress(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closes the dialog opened by showProgress(false) just above.
        screen.dismissProgress(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The HTML is rendered, so the tags do not show in the text, as the content check below
        // confirms.
        screen.showMessage("请先<b>登录</b>");
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.tipString), ((TextView) message.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("请先登录", ((TextView) message.findViewById(R.id.txtContent)).getText().toString());
        // A message dialog has only its positive button; the negative one is GONE.
        assertEquals(View.GONE, message.findViewById(R.id.btnNegative).getVisibility());
        // The positive button dismisses the dialog by itself, with no listener added by the
        // caller.
        message.findViewById(R.id.btnPositive).performClick();
        assertFalse(message.isShowing());
    }
}
