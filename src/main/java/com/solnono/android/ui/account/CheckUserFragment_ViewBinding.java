/*
 * Binds CheckUserFragment's views and click handlers in its constructor. Each required view is
 * found by id in the source view, cast to the field's type and assigned to the target. Six
 * clickable views get debouncing listeners that call the matching fragment method. Because every
 * lookup uses a required lookup, a layout missing any of these ids fails during binding, not
 * later.
 */
package com.solnono.android.ui.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;
import com.solnono.android.widget.MyRestoreEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckUserFragment_ViewBinding<T extends CheckUserFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Holds a reference to each view given a click listener here, one field per listener.
   */
  private View nextButtonView;
  private View licenseView;
  private View wechatButtonView;
  private View weiboButtonView;
  private View qqButtonView;
  private View fankuiButtonView;

  @UiThread
  public CheckUserFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txtPhoneNumber, "field 'edtPhoneNumber'", MyRestoreEditText.class);
    View btnNextView;
    // btnNext is looked up once and serves both as the target field and as the click source. The
    // description names both so the error message is clear if the id is missing.
    btnNextView = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'clickNext'");
    target.btnNext = Utils.castView(btnNextView, R.id.btnNext, "field 'btnNext'", Button.class);
    nextButtonView = btnNextView;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap on Next calls
    // clickNext once.
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickNext();
      }
    });
    View txtLicenseView;
    txtLicenseView = Utils.findRequiredView(source, R.id.txtLicense, "field 'txtLicense' and method 'clickLicense'");
    target.txtLicense = Utils.castView(txtLicenseView, R.id.txtLicense, "field 'txtLicense'", TextView.class);
    licenseView = txtLicenseView;
    licenseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickLicense();
      }
    });
    target.checkboxAgreement = Utils.findRequiredViewAsType(source, R.id.checkboxAgreement, "field 'checkboxAgreement'", CheckBox.class);
    // layoutContent is assigned as a plain View with no cast, matching the field's type.
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");

    View imgWechatView;
    // The image views are bound only to methods; the fragment keeps no field for them.
    imgWechatView = Utils.findRequiredView(source, R.id.imgWechat, "method 'wechatLogin'");
    wechatButtonView = imgWechatView;
    wechatButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.wechatLogin();
        }
    });

    View imgWeiboView;
    imgWeiboView = Utils.findRequiredView(source, R.id.imgWeibo, "method 'weiboLogin'");
    weiboButtonView = imgWeiboView;
    weiboButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.weiboLogin();
        }
    });

    View imgQQView;
    imgQQView = Utils.findRequiredView(source, R.id.imgQQ, "method 'qqLogin'");
    qqButtonView = imgQQView;
    qqButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.qqLogin();
        }
    });

    View txtFankuiView;
    txtFankuiView = Utils.findRequiredView(source, R.id.txtFankui, "method 'openFankui'");
    fankuiButtonView = txtFankuiView;
    fankuiButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openFankui();
        }
    });
  }

}
