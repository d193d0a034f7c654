/*
 * Connects the activity's edtComment field to the EditText with id edtComment inside a source
 * view, and clears it on unbind. The lookup requires that view to exist with that type. A second
 * unbind throws IllegalStateException, because the target is already null.
 */
package com.solnono.android.ui.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class ReplyActivity_ViewBinding<T extends ReplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtComment = null;

    this.target = null;
  }
}
