/*
 * Connects the fragment's fields to views found by id in the source view and routes clicks on four
 * of them to the fragment's handlers. The base binding runs first through super. Each required
 * lookup fails with the quoted description if the id is missing or the view has the wrong type, so
 * the layout must contain every id used here.
 */
package com.solnono.android.ui.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;
import com.solnono.android.widget.MyRestoreEditText;
import com.solnono.android.widget.VerifyCodeButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * References to the four views that were given click listeners, held in addition to the fields
   * set on the target.
   */
  private View fetchCodeView;
  private View captchaView;
  private View eyeView;
  private View confirmView;

  @UiThread
  public RegisterFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.edtVCode = Utils.findRequiredViewAsType(source, R.id.edtVCode, "field 'edtVCode'", MyRestoreEditText.class);
    View view;
    // A single lookup serves both the field and the click handler, so its description names both.
    view = Utils.findRequiredView(source, R.id.btnFetchCode, "field 'verifyCodeButton' and method 'clickFetchCode'");
    target.verifyCodeButton = Utils.castView(view, R.id.btnFetchCode, "field 'verifyCodeButton'", VerifyCodeButton.class);
    fetchCodeView = view;
    // DebouncingOnClickListener ignores further clicks while one is being handled in the same
    // frame, so one tap sends one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickFetchCode();
      }
    });
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edtCaptcha, "field 'edtCaptcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgCaptcha, "field 'imgCapthca' and method 'clickCaptcha'");
    target.imgCapthca = Utils.castView(view, R.id.imgCaptcha, "field 'imgCapthca'", ImageView.class);
    captchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickCaptcha();
      }
    });
    target.layoutCaptcha = Utils.findRequiredView(source, R.id.layoutCaptcha, "field 'layoutCaptcha'");
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", MyRestoreEditText.class);
    view = Utils.findRequiredView(source, R.id.imgEye, "field 'imgEye' and method 'clickEye'");
    target.imgEye = Utils.castView(view, R.id.imgEye, "field 'imgEye'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickEye();
      }
    });
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.imgLock, "field 'imgLock'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'confirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
    target.layoutRegister = Utils.findRequiredView(source, R.id.layoutRegister, "field 'layoutRegister'");
    target.txtPhoneNum = Utils.findRequiredViewAsType(source, R.id.txtPhoneNum, "field 'txtPhoneNum'", TextView.class);
  }
}
