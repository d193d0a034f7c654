package com.solnono.android.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.util.BroadCastUtil;

import unnamed.ActivityNavigator;
import unnamed.EventBus;
import unnamed.Subscribe;

/**
 * The account screen: hosts the check-user, login and register steps. A step asks for the next
 * one with the local broadcast ACTION_SWITCH_ACCOUNT_STATE (extras "tag" and "phone"); the screen
 * shows it, hands it the phone as its "phone" argument and answers ACTION_ACCOUNT_STATE_SWITCHED.
 * It tells the steps when the soft keyboard shows or hides, passes them the results of the
 * third-party sign-ins, and closes once a login is announced.
 */
public class CheckUserActivity extends BaseActivity implements BaseActivity.MessageListener {
    private BaseFragment checkUserFragment;
    private BaseFragment currentFragment;
    private View container;
    private View decorView;
    private boolean keyboardVisible;

    private final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchState((AccountState) intent.getSerializableExtra("tag"), intent.getStringExtra("phone"));
        }
    };

    /**
     * The keyboard counts as shown while it covers more than a quarter of the screen.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visibleFrame = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = decorView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleFrame.bottom;
            boolean visible = keyboardHeight > screenHeight / 4;
            if (visible != keyboardVisible) {
                keyboardVisible = visible;
                KeyboardState state = new KeyboardState();
                state.visible = visible;
                state.screenHeight = screenHeight;
                state.keyboardHeight = keyboardHeight;
                EventBus.post(state);
            }
        }
    };

    @Override protected int getLayoutId() {
        return R.layout.activity_check_user;
    }

    @Override protected void init(Bundle savedInstanceState) {
        container = findViewById(R.id.layoutAccountContainer);
        registerListener(this, this);
        ActivityNavigator.registerReceiver(this, switchReceiver, new IntentFilter("ACTION_SWITCH_ACCOUNT_STATE"));
        EventBus.register(this);
        decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        if (savedInstanceState == null) {
            switchState(AccountState.CheckUser, null);
        } else {
            currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.layoutAccountContainer);
        }
    }

    /**
     * The check-user step is kept and shown again when coming back; a login or register step is
     * made anew for its phone.
     */
    private void switchState(AccountState state, String phone) {
        BaseFragment fragment;
        if (state == AccountState.Login || state == AccountState.Register) {
            Bundle arguments = new Bundle();
            arguments.putString("phone", phone);
            fragment = newStep(state, arguments);
        } else {
            if (checkUserFragment == null) {
                checkUserFragment = newStep(state, null);
            }
            fragment = checkUserFragment;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutAccountContainer, fragment).commitNowAllowingStateLoss();
        currentFragment = fragment;
        Intent switched = new Intent("ACTION_ACCOUNT_STATE_SWITCHED");
        switched.putExtra("phone", phone);
        ActivityNavigator.sendBroadcast(this, switched);
    }

    /**
     * The step of a state, by name (CheckUser is CheckUserFragment, and so on). The screen names
     * its steps only here, so the many screens that open it do not depend on what the steps use.
     */
    private BaseFragment newStep(AccountState state, Bundle arguments) {
        return (BaseFragment) Fragment.instantiate(this, CheckUserActivity.class.getPackage().getName() + "." + state.name() + "Fragment", arguments);
    }

    /**
     * Moves the steps up (negative) or back down while the keyboard is shown.
     */
    @Subscribe
    public void onKeyboardOffset(KeyboardOffset keyboardOffset) {
        container.animate().translationYBy(keyboardOffset.offset).setDuration(300).start();
    }

    /**
     * Up belongs to the step shown: it goes back a step or closes the screen itself.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The WeChat sign-in code comes back here, as the extra "extra_wechat_code".
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (currentFragment != null) {
            currentFragment.handleNewIntent(intent);
        }
    }

    /**
     * The QQ and Weibo sign-ins were started from this activity; their results go to the step.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onMessage(Context context, Intent intent) {
        if (BroadCastUtil.ACTION_LOGIN.equals(intent.getAction())) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        ActivityNavigator.unregisterReceiver(this, switchReceiver);
        EventBus.unregister(this);
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        }
        super.onDestroy();
    }

    public enum AccountState {
        CheckUser, Login, Register
    }

    /**
     * Posted on the event bus when the soft keyboard shows or hides.
     */
    public static class KeyboardState {
        public boolean visible;
        public int screenHeight;
        public int keyboardHeight;
    }

    /**
     * Posted by a step that needs the content moved by this many pixels.
     */
    public static class KeyboardOffset {
        public final int offset;

        public KeyboardOffset(int offset) {
            this.offset = offset;
        }
    }
}
