/*
 * Connects the comment field to the inflated layout and clears it on unbind. Butter Knife's
 * findRequiredViewAsType throws if the id is missing or has the wrong view type.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class SchoolNestedCommentActivity_ViewBinding<T extends SchoolNestedCommentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolNestedCommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtComment = null;

    this.target = null;
  }
}
