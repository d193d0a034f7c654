/*
 * Activity that inflates activity_all_school and does nothing in init; the layout alone makes up
 * the screen.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

public class AllSchoolActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_school;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
