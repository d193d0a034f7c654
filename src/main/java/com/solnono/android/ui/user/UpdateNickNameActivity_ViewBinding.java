package com.solnono.android.ui.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the nickname field; the save button saves it.
 */
public class UpdateNickNameActivity_ViewBinding<T extends UpdateNickNameActivity> implements Unbinder {
  protected T target;

  private View saveView;

  @UiThread
  public UpdateNickNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.edtNickName = Utils.findRequiredViewAsType(source, R.id.edtNickName, "field 'edtNickName'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btnSave, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtNickName = null;

    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
