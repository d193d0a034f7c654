/*
 * Screen that inflates the mythreads layout and only sets its title in init, holding no other
 * state or logic.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

public class MyThreadsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mythreads;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的帖子");
    }
}
