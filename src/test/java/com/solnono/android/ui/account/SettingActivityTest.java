/*
 * Drives SettingActivity under Robolectric against the local backend, which is started before each
 * test and stopped after it. Each test builds its own activity, clicks rows through the shared
 * click helper, and then checks row text, started intents, dialogs and AccountManager state. Tests
 * that need an account sign in first through AccountTestSupport, so the screen reads that account
 * when it is built. State that outlives one test (the signed-in account, the chosen server type,
 * the paused choreographer) is reset in tearDown or in a finally block, so later tests start from
 * the defaults.
 */
package com.solnono.android.ui.account;

import static com.solnono.android.ui.account.AccountTestSupport.await;
import static com.solnono.android.ui.account.AccountTestSupport.click;
import static com.solnono.android.ui.account.AccountTestSupport.settle;
import static com.solnono.android.ui.account.AccountTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.URLChooser;
import com.solnono.android.ui.AboutActivity;
import com.solnono.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.CommonAlertDialog;
import unnamed.DeviceInfo2;

/**
 * Settings: toolbar, account rows, notifications, cache, phone binding and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // The server is started per test and stopped in tearDown, so server-side state such as
        // issued SMS codes belongs to a single test.
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // The account is held by the AccountManager singleton, which outlives every activity;
        // without logging out, a signed-in test would leave the next test signed in too.
        AccountManager.getInstance().logout();
        BackendServer.stop();
        // Unpausing restores the default, so test classes that run later in the same process draw
        // frames normally.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Reads the txtDescription child of a settings row; a row without that child gives null from
     * findViewById, so getText would throw NullPointerException.
     */
    private static String description(View row) {
        return ((TextView) row.findViewById(R.id.txtDescription)).getText().toString();
    }


    @Test
    public void theToolbarIsTheActionBarAndUpGoesBack() {
        // setup() runs create, start, resume and visible, so the toolbar has been made the support
        // action bar before the asserts run.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertNotNull(settings.getSupportActionBar());
        assertEquals(settings.getString(R.string.xmlSetting_setting), toolbar.getTitle().toString());
        settle();
        // The up button has no id here, so it is found by type; every ImageButton child is
        // clicked, and the test expects the click to finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aPhoneAccountShowsItsPhoneChangesPasswordAndLogsOut() throws Exception {
        // The activity must be built after signing in, because the rows are filled from the
        // account that exists when the screen starts.
        signIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View phone = settings.findViewById(R.id.siPhone);
        // The phone is masked to its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", description(phone));
        assertFalse(phone.isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.layoutDev).getVisibility());

        Switch notifications = settings.findViewById(R.id.swNoti);
        // The test compares against the current value rather than a fixed one, so it holds
        // whatever the default is; one click must flip the stored setting.
        boolean enabled = AccountManager.getInstance().isNotificationEnabled();
        assertEquals(enabled, notifications.isChecked());
        notifications.performClick();
        assertEquals(!enabled, AccountManager.getInstance().isNotificationEnabled());

        click(settings.findViewById(R.id.siChangePassword));
        // getNextStartedActivity removes each intent as it returns it, so the later About check
        // reads the intent started after this one.
        Intent reset = shadowOf(settings).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000001", reset.getStringExtra(FindPasswordActivity.PHONE_EXTRA));
        click(settings.findViewById(R.id.siAbout));
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Logging out is checked without await, so the account is expected to be cleared and the
        // screen finished within the click.
        click(settings.findViewById(R.id.btnLogout));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theHiddenDeveloperRowsShowTheDeviceIdAndSwitchTheServerSigningOut() throws Exception {
        signIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.siDeviceId));
        // The dialog's txtContent must show exactly the id that DeviceInfo2 reports.
        assertEquals(DeviceInfo2.getDeviceId(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText().toString());

        // Forcing Product first makes it the checked entry at position 0; the finally block
        // restores it so a failed assertion does not leave later tests on another server.
        URLChooser.setBaseUrlType(URLChooser.BaseURLType.Product);
        try {
            click(settings.findViewById(R.id.siServer));
            ListView servers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(0, servers.getCheckedItemPosition());
            // The current server changes nothing.
            servers.performItemClick(null, 0, 0);
            assertTrue(AccountManager.getInstance().isLoggedIn());
            // Choosing position 1 switches the base URL type to D002 and signs the user out,
            // unlike picking the server already in use.
            click(settings.findViewById(R.id.siServer));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            assertFalse(AccountManager.getInstance().isLoggedIn());
            assertEquals(URLChooser.BaseURLType.D002, URLChooser.getCurrentType());
        } finally {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.Product);
        }
    }

    @Test
    public void theCacheIsMeasuredAndClearedAfterConfirming() throws Exception {
        // create() alone is enough to reach the cache directory; the file is written before a
        // second activity is fully set up, so the cache size is measured with the file present.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).create().get();
        File cached = new File(settings.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 KB of zeros makes the measured size non-zero, so the row cannot read "0B" before
            // clearing.
            out.write(new byte[3 * 1024]);
        }
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View cache = settings.findViewById(R.id.siCache);
        assertNotEquals("0B", description(cache));

        click(cache);
        ((CommonAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View row = cache;
        // The row text is polled because the cleared size reaches the row some time after the
        // click, not within it.
        await(() -> "0B".equals(description(row)));
        assertFalse(cached.exists());
    }

    @Test
    public void aQqAccountBindsAPhoneWithAnSmsCode() throws Exception {
        // A QQ sign-in gives an account with no bound phone, so the phone row is clickable and the
        // change-password row is hidden.
        signIn(LoginType.QQlLoggedIn, AccountTestSupport.api().qqOauthLogin("token", "QQ-OPENID-1", 7776000));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View phone = settings.findViewById(R.id.siPhone);
        assertEquals(settings.getString(R.string.loginActivity_phone_not_bind), description(phone));
        assertEquals(View.GONE, settings.findViewById(R.id.siChangePassword).getVisibility());

        click(phone);
        Intent bindIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindPhoneCheckActivity.class.getName(), bindIntent.getComponent().getClassName());
        // The bind screen is built from the exact intent the settings screen started, so any
        // extras it carries are kept.
        BindPhoneCheckActivity bind = Robolectric.buildActivity(BindPhoneCheckActivity.class, bindIntent).setup().get();
        EditText number = bind.findViewById(R.id.edtPhone);
        EditText code = bind.findViewById(R.id.edtVCode);

        // A phone of another account is refused.
        number.setText("13800000002");
        click(bind.findViewById(R.id.btnFetchCode));
        // An SMS code is issued for 13800000002 as well, so the refusal comes from the confirm
        // step, not from fetching the code.
        await(() -> BackendServer.state().smsCode("13800000002") != null);
        code.setText(BackendServer.state().smsCode("13800000002"));
        click(bind.findViewById(R.id.btnConfirm));
        await(() -> bind.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the bind screen stays open and the account's main username is still
        // null.
        assertFalse(bind.isFinishing());
        assertEquals(null, UserUtils.getInstance().getUserAccount().getMainUsername());

        number.setText("13900000077");
        click(bind.findViewById(R.id.btnFetchCode));
        await(() -> BackendServer.state().smsCode("13900000077") != null);
        // Once a code is sent, the fetch button stays disabled while its countdown runs.
        assertFalse(bind.findViewById(R.id.btnFetchCode).isEnabled());
        code.setText(BackendServer.state().smsCode("13900000077"));
        click(bind.findViewById(R.id.btnConfirm));
        await(bind::isFinishing);
        assertEquals("13900000077", UserUtils.getInstance().getUserAccount().getMainUsername());
        // The settings row updates some time after the bind screen finishes, so its masked text
        // 139****0077 is polled.
        await(() -> "139****0077".equals(description(phone)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.siChangePassword).getVisibility());
    }
}
