/*
 * Runs the password-reset screen for a phone number passed in the launching intent. In init it
 * asks the server whether an image captcha is needed and, if so, loads one. clickFetchCode checks
 * the phone and captcha, then sendVCode starts the button countdown and requests a verification
 * code. confirm sends the phone, new password and code to resetPassword, stores the returned
 * login, loads the persona and closes the screen 1.5 s later. needCaptcha, session and captcha are
 * shared across these steps; onApiError can switch captcha on, and afterTextChanged enables the
 * confirm button.
 */
package com.solnono.android.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solmero.android.widgets.MyEditText;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.NeedCapthcaContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.widget.VerifyCodeButton;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.PageTrack;
import unnamed.PersonaApi;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

@PageTrack(value = "ChangePasswordViewPage")
public class FindPasswordActivity  extends BaseActivity implements TextWatcher {


    /**
     * Intent extra key for the phone number; LoginFragment.forget writes it and init reads it
     * once.
     */
    public static String PHONE_EXTRA = "phone";

    /**
     * Taken from the intent in init; if the extra is missing it stays null and no captcha is
     * loaded automatically in init.
     */
    String phone;
    @BindView(R.id.edtVCode)
    MyEditText edtVCode;
    @BindView(R.id.btnFetchCode)
    VerifyCodeButton verifyCodeButton;
    @BindView(R.id.edtPassword)
    MyEditText edtPassword;
    @BindView(R.id.layoutCaptcha)
    View layoutCaptcha;
    @BindView(R.id.imgCaptcha)
    ImageView imgCapthca;
    @BindView(R.id.edtCaptcha)
    EditText edtCaptcha;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.imgEye)
    ImageView imgEye;
    @BindView(R.id.imgLock)
    ImageView imgLock;
    /**
     * True while the password is masked; clickEye flips it after changing the transformation.
     */
    boolean passwordHidden = true;
    /**
     * Captcha text read in clickFetchCode; set to null when no captcha is required, so
     * requestVCode then receives null.
     */
    String captcha;
    AccountApi api;
    /**
     * Value of the "session" header returned with the latest captcha image, sent with requestVCode
     * so the typed text is checked against that image; cleared together with captcha when none is
     * required.
     */
    String session;
    /**
     * Set to true by the server check in init or by error statuses in onApiError; nothing in this
     * class sets it back to false.
     */
    private boolean needCaptcha;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.loginActivity_find_password);
        phone = getIntent().getStringExtra(PHONE_EXTRA);
        api = createApi(AccountApi.class);
        // The check is asynchronous, so until it answers needCaptcha stays false and code requests
        // go out without a captcha.
        request(api.checkNeedCaptcha(), new ResultCallback() {
            @Override
            public void call(Object content) {
                NeedCapthcaContent needCapthcaContent = (NeedCapthcaContent) content;
                if(needCapthcaContent.isNeed()) {
                    needCaptcha = true;
                    if (phone != null) {
                        loadCaptcha(phone);
                    }
                }
            }
        });
        // All three fields share this activity as watcher, so an edit in any of them re-evaluates
        // the confirm button in afterTextChanged.
        edtCaptcha.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);
        edtVCode.addTextChangedListener(this);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows the captcha row first, then fetches the image asynchronously; Retrofit delivers these
     * callbacks on the Android main thread, so the views can be updated directly.
     */
    private void loadCaptcha(String phone) {
        layoutCaptcha.setVisibility(View.VISIBLE);
        api.getCaptcha(phone).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The session is stored before decoding, so even if decoding fails the next
                    // code request carries the id for this image.
                    session = response.headers().get("session");
                    // On a non-2xx reply Retrofit's body() is null, so this throws and the catch
                    // shows the default image instead.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    imgCapthca.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    imgCapthca.setImageResource(R.mipmap.drw_img_default);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only logged on network failure; the previous image and session stay in place.
                t.printStackTrace();
            }
        });
    }

    /**
     * The phone is checked first. With captcha required and the field empty, it shows a toast,
     * fetches a fresh image and stops before the countdown starts. Without captcha, it sends
     * requestVCode(phone, null, null), so no stale session or text from an earlier image goes out.
     */
    @OnClick
    public void clickFetchCode() {
        if(!StringUtils2.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.xmlLogin_phoneNotVailed);
        } else {
            captcha = edtCaptcha.getText().toString();
            if(needCaptcha) {
                if(StringUtils2.isEmpty(captcha)) {
                    ToastUtils.show(this, R.string.loginActivity_enterCaptcha);
                    loadCaptcha(phone);
                    return;
                }
            } else {
                captcha = null;
                session = null;
            }
            sendVCode(phone);
        }
    }

    public void sendVCode(String phone) {
        // The countdown starts before the request, so repeated taps are blocked while it runs;
        // onApiError stops it on status 2009.
        verifyCodeButton.startCountDown();
        // Nothing is done on success because the countdown already shows the code was requested.
        request(api.requestVCode(phone, session, captcha), new ResultCallback() {
            @Override
            public void call(Object content) {
            }
        });
    }

    /**
     * Validates in this order: password, code, phone. The first failure shows its toast and
     * nothing is sent. The captcha is not part of the reset request; it only guards code requests.
     */
    @OnClick
    public void confirm() {
        String vcode = edtVCode.getText().toString();
        final String password = edtPassword.getText().toString();
        if(!StringUtils2.isValidInput(password)) {
            ToastUtils.show(this, R.string.password_password_incorrect);
        } else if(StringUtils2.isEmpty(vcode)) {
            ToastUtils.show(this, R.string.xmlLogin_vcodeCannotBeNull);
        } else if(!StringUtils2.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.xmlLogin_phoneNotVailed);
        } else {
            showProgressDialog();
            request(api.resetPassword(phone, password, vcode), new ResultCallback() {
                @Override
                public void call(Object content) {
                    LoginContent loginContent = (LoginContent) content;
                    // The old local session is cleared before the new login from the reset reply
                    // is saved, so the two accounts' data do not mix.
                    AccountManager.getInstance().clearLocalSession();
                    AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, loginContent);
                    // The progress dialog stays visible until fetchPersona hides it.
                    fetchPersona(loginContent.getUser().getUid());
                }
            });
        }
    }

    @OnClick
    public void clickEye() {
        // When passwordHidden is true, the plain-text method is applied, then the flag flips, so
        // the icon below reflects the new state.
        edtPassword.getEditText().setTransformationMethod(passwordHidden ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the display method changes.
        edtPassword.setSelection(edtPassword.getText().length());
        passwordHidden = !passwordHidden;
        if(passwordHidden) {
            imgEye.setImageDrawable(getResources().getDrawable(R.mipmap.icon_password_eye));
        } else {
            imgEye.setImageDrawable(getResources().getDrawable(R.mipmap.icon_password_eye_open));
        }
    }

    private void fetchPersona(final long uid) {
        PersonaApi api = retrofit.create(PersonaApi.class);
        // The uid is sent as its decimal string, e.g. 42 becomes "42".
        request(api.getPersonaProfile(uid+""), new ResultCallback() {
            @Override
            public void call(final Object content) {
                handlePersona((PersonaContent) content);
            }

            public void handlePersona(final PersonaContent content) {
                // The dialog is hidden and the success toast shown at once. The persona update,
                // the login broadcast and leaving the screen are delayed by 1500 ms so the toast
                // can be seen first.
                hideProgress();
                ToastUtils.show(FindPasswordActivity.this, R.string.loginActivity_find_password_success);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().updatePersona(content.getAttributes());
                        BroadCastUtil.notifyLoggedIn(FindPasswordActivity.this);
                        onBackPressed();
                    }
                }, 1500);
            }
        });
    }

    /**
     * The base class handles the error first. Status 2023 makes the captcha required and reloads
     * it. Status 2009 does the same and also stops the countdown, so the user can request a new
     * code at once. The two checks are independent.
     */
    @Override
    public void onApiError(final Call call, final @Nullable ErrorResponse errorResponse) {
        super.onApiError(call, errorResponse);
        if(errorResponse != null) {
            //图片验证
            if(errorResponse.getStatus() == 2023) {
                needCaptcha = true;
                loadCaptcha(phone);
            }
            if(errorResponse.getStatus() == 2009) {
                needCaptcha = true;
                loadCaptcha(phone);
                verifyCodeButton.stopCountDown();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The confirm button is enabled only when the password and code are non-empty and, if
     * needCaptcha is set, the captcha is too. Example: needCaptcha true, password "abc", code
     * "1234", captcha "" gives a disabled button. A later change to needCaptcha takes effect only
     * on the next edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if((needCaptcha && StringUtils2.isEmpty(edtCaptcha.getText()))
                || StringUtils2.isEmpty(edtPassword.getText().toString()) ||
                StringUtils2.isEmpty(edtVCode.getText())) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }

    }
}
