package com.solnono.android.ui;

import android.os.Bundle;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

/**
 * The "about us" page: the app's name and what it is for.
 */
public class AboutActivity extends BaseActivity {
    @Override protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override protected void init(Bundle savedInstanceState) {
        setTitle(R.string.about_title);
    }
}
