/*
 * Connects the activity's rvGroups field to the LRecyclerView in its content view and clears it on
 * unbind. Unbinding twice throws IllegalStateException, because the first call drops the target
 * reference.
 */
package com.solnono.android.im.timchat.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;

import butterknife.internal.Utils;

public class AllGroupsActivity_ViewBinding<T extends AllGroupsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AllGroupsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroups = null;
  }
}
