/*
 * Wires BindPhoneCheckActivity's views. It fills the activity's three fields and gives the code
 * button and the confirm button debounced listeners that call clickFetchCode and confirm. Both
 * views are kept so unbind can detach the listeners later. unbind must follow the constructor and
 * may run only once; a second call throws.
 */
package com.solnono.android.ui.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.solnono.android.R;
import com.solnono.android.widget.VerifyCodeButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the phone and code fields; the code button fetches a code, the confirm button binds.
 */
public class BindPhoneCheckActivity_ViewBinding<T extends BindPhoneCheckActivity> implements Unbinder {
  protected T target;

  private View fetchCodeView;

  private View confirmView;

  @UiThread
  public BindPhoneCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.edtVCode = Utils.findRequiredViewAsType(source, R.id.edtVCode, "field 'edtVCode'", EditText.class);
    // btnFetchCode is both a field and a click source, so it is found once as a View and then cast
    // to VerifyCodeButton; a view of the wrong type fails here, at binding time.
    view = Utils.findRequiredView(source, R.id.btnFetchCode, "field 'verifyCodeButton' and method 'clickFetchCode'");
    target.verifyCodeButton = Utils.castView(view, R.id.btnFetchCode, "field 'verifyCodeButton'", VerifyCodeButton.class);
    fetchCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFetchCode();
      }
    });
    // btnConfirm has no field in the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtPhone = null;
    target.edtVCode = null;
    target.verifyCodeButton = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // the target through a listener.
    fetchCodeView.setOnClickListener(null);
    fetchCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
