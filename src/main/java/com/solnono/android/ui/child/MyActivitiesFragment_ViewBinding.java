/*
 * Binds MyActivitiesFragment's recycler view, swipe layout and empty view by id, with type checks
 * where a type is needed. It adds no unbind of its own, so this class does not null these three
 * fields.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class MyActivitiesFragment_ViewBinding<T extends MyActivitiesFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public MyActivitiesFragment_ViewBinding(T target, View view) {
        // Calls the base binding first with the same target and root view, before setting this
        // fragment's own fields.
        super(target, view);

        target.rv = Utils.findRequiredViewAsType(view, R.id.swipe_target, "field 'rv'", LRecyclerView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.emptyView = Utils.findRequiredView(view, R.id.empty_view, "field 'emptyView'");
    }
}
