/*
 * Looks up ChooseSchoolsActivity's list and empty text in source and stores them in its fields.
 * unbind nulls both and the target reference, so calling it twice throws.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

/**
 * Binds the school list and its empty text by id.
 */
public class ChooseSchoolsActivity_ViewBinding<T extends ChooseSchoolsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseSchoolsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required: a missing id or a view of another class makes the lookup throw,
    // naming the field.
    target.listSchools = Utils.findRequiredViewAsType(source, R.id.listSchools, "field 'listSchools'", ListView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listSchools = null;
    target.txtEmpty = null;

    this.target = null;
  }
}
