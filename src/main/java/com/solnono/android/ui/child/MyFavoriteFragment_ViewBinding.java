/*
 * Binds the view with id list in the inflated layout to the fragment's mRecyclerView field, after
 * the base class binds the inherited fields.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class MyFavoriteFragment_ViewBinding<T extends MyFavoriteFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public MyFavoriteFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", LRecyclerView.class);
  }
}
