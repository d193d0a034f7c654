/*
 * Supplies 0 as its layout id and leaves init empty.
 */
package com.solnono.android.ui;

import android.os.Bundle;

import com.solnono.android.base.BaseActivity;

public class MineActivity extends BaseActivity {

  @Override protected int getLayoutId() {
    return 0;
  }

  @Override protected void init(Bundle savedInstanceState) {

  }
}
