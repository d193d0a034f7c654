/*
 * Binds the thread list for MyThreadFragment: the base binding runs first, then the required list
 * view is looked up by id and stored on the fragment.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class MyThreadFragment_ViewBinding<T extends MyThreadFragment> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public MyThreadFragment_ViewBinding(T target, View source) {
        super(target, source);

        // ButterKnife throws here if the layout has no view with this id or it is not an
        // LRecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", LRecyclerView.class);
    }
}
