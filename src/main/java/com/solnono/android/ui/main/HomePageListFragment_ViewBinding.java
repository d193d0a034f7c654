/*
 * Binds the fragment's recyclerView field to the view with id recyclerView inside source, after
 * the base class binding. findRequiredViewAsType throws if that view is missing or has another
 * type.
 */
package com.solnono.android.ui.main;

import android.support.annotation.UiThread;
import android.view.View;

import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;
import com.solnono.android.widget.scroll.CommonRecyclerView;

import butterknife.internal.Utils;

public class HomePageListFragment_ViewBinding<T extends HomePageListFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public HomePageListFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CommonRecyclerView.class);
  }
}
