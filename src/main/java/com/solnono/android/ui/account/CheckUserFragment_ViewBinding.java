package com.solnono.android.ui.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;
import com.solnono.android.widget.MyRestoreEditText;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class CheckUserFragment_ViewBinding<T extends CheckUserFragment> extends BaseFragment_ViewBinding<T> {
  private View nextButtonView;
  private View licenseView;
  private View wechatButtonView;
  private View weiboButtonView;
  private View qqButtonView;
  private View fankuiButtonView;

  @UiThread
  public CheckUserFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.edtPhoneNumber = ViewFinder.findRequiredViewAsType(source, R.id.txtPhoneNumber, "field 'edtPhoneNumber'", MyRestoreEditText.class);
    View btnNextView;
    btnNextView = ViewFinder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'clickNext'");
    target.btnNext = ViewFinder.castView(btnNextView, R.id.btnNext, "field 'btnNext'", Button.class);
    nextButtonView = btnNextView;
    nextButtonView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.clickNext();
      }
    });
    View txtLicenseView;
    txtLicenseView = ViewFinder.findRequiredView(source, R.id.txtLicense, "field 'txtLicense' and method 'clickLicense'");
    target.txtLicense = ViewFinder.castView(txtLicenseView, R.id.txtLicense, "field 'txtLicense'", TextView.class);
    licenseView = txtLicenseView;
    licenseView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.clickLicense();
      }
    });
    target.checkboxAgreement = ViewFinder.findRequiredViewAsType(source, R.id.checkboxAgreement, "field 'checkboxAgreement'", CheckBox.class);
    target.layoutContent = ViewFinder.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");

    View imgWechatView;
    imgWechatView = ViewFinder.findRequiredView(source, R.id.imgWechat, "method 'wechatLogin'");
    wechatButtonView = imgWechatView;
    wechatButtonView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.wechatLogin();
        }
    });

    View imgWeiboView;
    imgWeiboView = ViewFinder.findRequiredView(source, R.id.imgWeibo, "method 'weiboLogin'");
    weiboButtonView = imgWeiboView;
    weiboButtonView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.weiboLogin();
        }
    });

    View imgQQView;
    imgQQView = ViewFinder.findRequiredView(source, R.id.imgQQ, "method 'qqLogin'");
    qqButtonView = imgQQView;
    qqButtonView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.qqLogin();
        }
    });

    View txtFankuiView;
    txtFankuiView = ViewFinder.findRequiredView(source, R.id.txtFankui, "method 'openFankui'");
    fankuiButtonView = txtFankuiView;
    fankuiButtonView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.openFankui();
        }
    });
  }

}
