/*
 * Screen whose layout id is 0 and whose init does nothing, so it holds no state or views.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;

import com.solnono.android.base.BaseActivity;

public class PostDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

}
