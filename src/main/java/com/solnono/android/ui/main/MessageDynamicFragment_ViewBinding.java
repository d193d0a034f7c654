package com.solnono.android.ui.main;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;
import com.solnono.android.widget.tablayout.SlidingTabLayout;

import butterknife.internal.Utils;

/**
 * Binds MessageDynamicFragment's tab strip and pager.
 */
public class MessageDynamicFragment_ViewBinding<T extends MessageDynamicFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public MessageDynamicFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }
}
