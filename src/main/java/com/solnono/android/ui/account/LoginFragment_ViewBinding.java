/*
 * Binds LoginFragment's views in the Butter Knife style, on top of BaseFragment_ViewBinding, whose
 * constructor runs first. Each view is looked up by id in source and assigned to the fragment's
 * fields. Debounced click listeners call login, clickCaptcha, clickEye and forget, and the four
 * clickable views are kept in fields of this class.
 */
package com.solnono.android.ui.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.widgets.MyEditText;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding<T extends LoginFragment> extends BaseFragment_ViewBinding<T> {
  private View loginButtonView;

  private View captchaView;

  private View eyeView;

  private View forgetView;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", TextView.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", MyEditText.class);
    View view;
    // The error text names both the field and the click method in case the id is missing.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'login'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edtCaptcha, "field 'edtCaptcha'", EditText.class);
    // imgCaptcha is both a field and a click target, so tapping the image reloads the captcha.
    view = Utils.findRequiredView(source, R.id.imgCaptcha, "field 'imgCapthca' and method 'clickCaptcha'");
    target.imgCapthca = Utils.castView(view, R.id.imgCaptcha, "field 'imgCapthca'", ImageView.class);
    captchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCaptcha();
      }
    });
    target.layoutCaptcha = Utils.findRequiredView(source, R.id.layoutCaptcha, "field 'layoutCaptcha'");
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
    target.layoutLogin = Utils.findRequiredView(source, R.id.layoutLogin, "field 'layoutLogin'");
    // txtForgetPassword gets no field; it is looked up only to attach the forget click handler.
    view = Utils.findRequiredView(source, R.id.txtForgetPassword, "method 'forget'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forget();
      }
    });
  }
}
