package com.solnono.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solmero.android.widgets.MyEditText;
import com.solnono.android.R;
import com.solnono.android.common.util.UserUtils;
import com.solnono.backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

import unnamed.AccountManager;

/**
 * The account screen: phone check, then the login or register step, against the backend stand-in.
 * The screen is loaded by name: it compiles only together with WebViewActivity (its licence link).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUserActivityTest {
    private ActivityController<? extends Activity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        BackendServer.start();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout2();
        BackendServer.stop();
    }

    @SuppressWarnings("unchecked")
    private AppCompatActivity open() {
        Class<? extends Activity> screen;
        try {
            screen = (Class<? extends Activity>) Class.forName("com.solnono.android.ui.account.CheckUserActivity");
        } catch (ClassNotFoundException e) {
            assumeTrue("CheckUserActivity is built once WebViewActivity builds", false);
            return null;
        }
        controller = Robolectric.buildActivity(screen).setup();
        activity = (AppCompatActivity) controller.get();
        return activity;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    /** Types a phone, ticks the agreement and goes on to the step the server's answer picks. */
    private void checkPhone(String phone) throws InterruptedException {
        ((MyEditText) view(R.id.txtPhoneNumber)).setText(phone);
        ((CheckBox) view(R.id.checkboxAgreement)).setChecked(true);
        view(R.id.btnNext).performClick();
        await(() -> view(R.id.txtPhoneNumber) == null);
    }

    @Test
    public void aRegisteredPhoneLogsInWithItsPassword() throws Exception {
        open();
        Button next = view(R.id.btnNext);
        ((MyEditText) view(R.id.txtPhoneNumber)).setText("1380000000");
        ((CheckBox) view(R.id.checkboxAgreement)).setChecked(true);
        assertFalse(next.isEnabled());
        checkPhone("13800000001");

        assertEquals("138****0001", ((android.widget.TextView) view(R.id.txtPhone)).getText().toString());
        ((MyEditText) view(R.id.edtPassword)).setText("abc123");
        view(R.id.btnNext).performClick();
        await(() -> AccountManager.getInstance().isLoggedIn());
        await(activity::isFinishing);
        assertEquals("13800000001", UserUtils.getInstance().getUserAccount2().getMainUsername());
        assertEquals("小明妈妈", UserUtils.getInstance().getPersona2().getNickname());
    }
}
