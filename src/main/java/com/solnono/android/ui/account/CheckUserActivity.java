package com.solnono.android.ui.account;

import android.os.Bundle;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

/**
 * The account screen: hosts the check-user, login and register steps.
 */
public class CheckUserActivity extends BaseActivity {

    @Override protected int getLayoutId() {
        return R.layout.activity_check_user;
    }

    @Override protected void init(Bundle savedInstanceState) {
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
