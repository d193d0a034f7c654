/*
 * Declares a screen that reports layout id 0 and does no setup in init.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;

import com.solnono.android.base.BaseActivity;

public class MessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }
}
