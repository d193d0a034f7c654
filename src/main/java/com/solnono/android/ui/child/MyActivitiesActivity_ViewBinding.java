/*
 * Connects MyActivitiesActivity to its layout by finding the ViewPager and the SlidingTabLayout by
 * id, with a type check, and storing them in the activity's fields. unbind nulls those fields and
 * the stored target.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;
import com.solnono.android.widget.tablayout.SlidingTabLayout;

import butterknife.internal.Utils;

public class MyActivitiesActivity_ViewBinding<T extends MyActivitiesActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MyActivitiesActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guards against a second unbind, because the target is cleared at the end and only
        // the first call passes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.tabLayout = null;

        this.target = null;
    }
}
