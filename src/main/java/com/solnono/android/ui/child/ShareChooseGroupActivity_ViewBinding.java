/*
 * Butter Knife binding for ShareChooseGroupActivity: the constructor finds the group list by id
 * and stores it in rvGroups, and unbind clears it. Calling unbind a second time throws.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class ShareChooseGroupActivity_ViewBinding<T extends ShareChooseGroupActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShareChooseGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvGroups = null;

    this.target = null;
  }
}
