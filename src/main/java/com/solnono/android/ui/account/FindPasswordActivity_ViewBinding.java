/*
 * Connects FindPasswordActivity to its inflated layout in the Butter Knife style. The constructor
 * finds each view in source by id, checks its type, and assigns it to the activity's
 * package-visible fields. It attaches debounced click listeners that call clickFetchCode, confirm
 * and clickEye, and keeps those three views. unbind nulls the fields, removes the listeners and
 * clears target, so a second call throws.
 */
package com.solnono.android.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.solmero.android.widgets.MyEditText;
import com.solnono.android.R;
import com.solnono.android.widget.VerifyCodeButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Generic over T, so a subclass of the activity can be bound by the same code.
 */
public class FindPasswordActivity_ViewBinding<T extends FindPasswordActivity> implements Unbinder {
  /**
   * Set to null by unbind; its null state marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener later; the same holds for confirmView and
   * eyeView.
   */
  private View fetchCodeView;

  private View confirmView;

  private View eyeView;

  @UiThread
  public FindPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.edtVCode = Utils.findRequiredViewAsType(source, R.id.edtVCode, "field 'edtVCode'", MyEditText.class);
    View view;
    // The description string appears in the exception that Butter Knife throws when the id is
    // missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.btnFetchCode, "field 'verifyCodeButton' and method 'clickFetchCode'");
    target.verifyCodeButton = Utils.castView(view, R.id.btnFetchCode, "field 'verifyCodeButton'", VerifyCodeButton.class);
    fetchCodeView = view;
    // The debouncing listener collapses rapid repeated taps into one call, so a double tap does
    // not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFetchCode();
      }
    });
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", MyEditText.class);
    target.layoutCaptcha = Utils.findRequiredView(source, R.id.layoutCaptcha, "field 'layoutCaptcha'");
    target.imgCapthca = Utils.findRequiredViewAsType(source, R.id.imgCaptcha, "field 'imgCapthca'", ImageView.class);
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edtCaptcha, "field 'edtCaptcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'confirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEye, "field 'imgEye' and method 'clickEye'");
    target.imgEye = Utils.castView(view, R.id.imgEye, "field 'imgEye'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEye();
      }
    });
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.imgLock, "field 'imgLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtVCode = null;
    target.verifyCodeButton = null;
    target.edtPassword = null;
    target.layoutCaptcha = null;
    target.imgCapthca = null;
    target.edtCaptcha = null;
    target.btnConfirm = null;
    target.imgEye = null;
    target.imgLock = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // target.
    fetchCodeView.setOnClickListener(null);
    fetchCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;

    this.target = null;
  }
}
