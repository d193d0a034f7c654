/*
 * Works in two steps driven by the binding's buttons. clickFetchCode checks the phone, asks for a
 * code and starts the button's countdown once that request succeeds. confirm checks the phone and
 * the code and sends both. On success it records the returned login, broadcasts the profile
 * change, shows a toast and closes.
 */
package com.solnono.android.ui.account;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.VCodeContent;
import com.solnono.android.widget.VerifyCodeButton;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 * Binds a phone to an account signed in through QQ, WeChat or Weibo: an SMS code is sent to the
 * phone and sent back with it. The bound account is stored and announced as a profile update.
 */
public class BindPhoneCheckActivity extends BaseActivity {
    @BindView(R.id.edtPhone) EditText edtPhone;
    @BindView(R.id.edtVCode) EditText edtVCode;
    @BindView(R.id.btnFetchCode) VerifyCodeButton verifyCodeButton;

    private AccountApi api;

    @Override protected int getLayoutId() {
        return R.layout.activity_bind_phone_check;
    }

    @Override protected void init(Bundle savedInstanceState) {
        setTitle(R.string.bindPhone_title);
        api = createApi(AccountApi.class);
    }

    void clickFetchCode() {
        String phone = edtPhone.getText().toString();
        // The phone is checked before any request, so an invalid number only shows a toast.
        if (!StringUtils2.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.xmlLogin_phoneNotVailed);
            return;
        }
        // The countdown starts only in the success callback, so a failed request leaves it
        // unstarted.
        request(api.requestVCode(phone, null, null), new ResultCallback<VCodeContent>() {
            @Override
            public void call(VCodeContent content) {
                verifyCodeButton.startCountDown();
            }
        });
    }

    void confirm() {
        String phone = edtPhone.getText().toString();
        String vcode = edtVCode.getText().toString();
        // Checks run in order and only the first failure is shown; a bad phone with an empty code
        // shows only the phone message.
        if (!StringUtils2.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.xmlLogin_phoneNotVailed);
        } else if (StringUtils2.isEmpty(vcode)) {
            ToastUtils.show(this, R.string.xmlLogin_vcodeCannotBeNull);
        } else {
            // The dialog is hidden in the success callback.
            showProgressDialog();
            request(api.bindPhone(phone, vcode), new ResultCallback<LoginContent>() {
                @Override
                public void call(LoginContent content) {
                    hideProgress();
                    // The returned login is handed to AccountManager before the broadcast, so the
                    // broadcast goes out after the account is stored.
                    AccountManager.getInstance().onLogin(content);
                    BroadCastUtil.notifyProfileUpdated(BindPhoneCheckActivity.this);
                    ToastUtils.show(BindPhoneCheckActivity.this, R.string.bindPhone_success);
                    finish();
                }
            });
        }
    }
}
