/*
 * Drives phone registration: it asks the server whether a captcha is needed, then either shows a
 * captcha image or sends the SMS code at once, and finally registers with phone, code and
 * password. A successful registration saves the login, fetches the persona profile and, after a
 * delay, opens the education-level chooser. Keyboard events from the EventBus shift the form up
 * and down. Broadcasts with the hosting activity either reset the form or switch back to the user
 * check step. The needCaptcha and session fields link the captcha fetch, the code request and the
 * error handler, which can turn the captcha on partway through.
 */
package com.solnono.android.ui.account;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.testin.analysis.TestinApi;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.EventUtil;
import com.solnono.android.common.util.GlobalEvent;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.NeedCapthcaContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.net.response.account.VCodeContent;
import com.solnono.android.ui.EduLevelChooseActivity;
import com.solnono.android.widget.MyRestoreEditText;
import com.solnono.android.widget.VerifyCodeButton;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.ActivityNavigator;
import unnamed.AnimationFactory;
import unnamed.DataTracer;
import unnamed.EventBus;
import unnamed.PageTrack;
import unnamed.PersonaApi;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.Subscribe;
import unnamed.ToastUtils;

@PageTrack(pageName = "RegisterViewPage")
public class RegisterFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.edtVCode)
    MyRestoreEditText edtVCode;
    @BindView(R.id.btnFetchCode)
    VerifyCodeButton verifyCodeButton;
    @BindView(R.id.edtCaptcha)
    EditText edtCaptcha;
    @BindView(R.id.imgCaptcha)
    ImageView imgCapthca;
    @BindView(R.id.layoutCaptcha)
    View layoutCaptcha;
    @BindView(R.id.edtPassword)
    MyRestoreEditText edtPassword;
    @BindView(R.id.imgEye)
    ImageView imgEye;
    @BindView(R.id.imgLock)
    ImageView imgLock;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.layoutRegister)
    View layoutRegister;
    @BindView(R.id.txtPhoneNum)
    TextView txtPhoneNum;

    /**
     * Full phone number from the "phone" argument. Only its masked form is displayed, and a
     * state-switch broadcast that carries a phone replaces it.
     */
    String phoneNum;
    /**
     * Set to true by the server check or by an error status, and never set back to false here.
     * While true, sendVerifyCode and the confirm button both require the captcha field.
     */
    private boolean needCaptcha;
    /**
     * Value of the "session" header from the latest captcha image response, sent with the typed
     * captcha when requesting an SMS code. It is nulled when no captcha is needed.
     */
    private String session;
    private String captcha;
    /**
     * True while the password is masked. clickEye flips it after switching the transformation.
     */
    boolean passwordHidden = true;
    AccountApi accountApi;
    String nickname = null;

    private String expectedVCode;
    BroadcastReceiver accountStateReceiver;
    /**
     * Pixels the form was last lifted for the keyboard, added back when the keyboard hides.
     */
    private int keyboardOffset;
    private float btnConfirmX;

    private boolean initialized = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (!initialized) {
            loadCaptchaRequirement();
            initialized = false;
            return;
        }
        getRootView().setBackgroundColor(getResources().getColor(R.color.drTransparent));
        setHasOptionsMenu(true);
        btnConfirmX = btnConfirm.getX();

        // accountApi must exist before loadCaptchaRequirement runs, because that method calls it
        // straight away.
        accountApi = retrofit.create(AccountApi.class);
        // Requires a "phone" argument; it is read with no fallback.
        phoneNum = getArguments().getString("phone");
        loadCaptchaRequirement();
        txtPhoneNum.setText(StringUtils2.maskPhone(phoneNum));
        // The fragment is the watcher for all three fields, so an edit to any of them re-evaluates
        // whether confirm is enabled.
        edtCaptcha.addTextChangedListener(this);
        edtVCode.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);
        // Runs when the hosting screen switches account state. It empties all inputs, resets the
        // code button and adopts a new phone only if the intent carries one.
        accountStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                edtPassword.setText("");
                edtVCode.setText("");
                edtCaptcha.setText("");
                verifyCodeButton.reset();
                if (intent.getStringExtra("phone") != null) {
                    phoneNum = intent.getStringExtra("phone");
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance.
        ActivityNavigator.registerReceiver(getActivity(), accountStateReceiver, new IntentFilter("ACTION_ACCOUNT_STATE_SWITCHED"));
    }

    /**
     * Asks the server whether this number needs a captcha. If it does, only the captcha image
     * loads, and the user must type it and tap the fetch button. If it doesn't, the SMS code is
     * requested at once with no session or captcha.
     */
    private void loadCaptchaRequirement() {
        request(accountApi.checkNeedCaptcha(), new ResultCallback<NeedCapthcaContent>() {
            @Override
            public void call(NeedCapthcaContent content) {
                if (content.isNeed()) {
                    needCaptcha = true;
                    requestCaptcha(phoneNum);
                } else {
                    sendVerifyCode(phoneNum);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyboard events arrive only between onResume and onPause, so a paused fragment never
        // moves its layout.
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    @Subscribe
    public void onKeyBoardShow(CheckUserActivity.KeyboardState keyboardState) {
        if (keyboardState.visible) {

            int[] location = new int[2];
            btnConfirm.getLocationOnScreen(location);
            // diff is the space between the confirm button's bottom edge and the screen bottom.
            // The form is lifted only when the keyboard is taller, by the overlap plus a 30 pixel
            // margin: screen 1920, button bottom 1700 and keyboard 800 give diff 220 and an offset
            // of 800 - 220 + 30 = 610.
            int diff = keyboardState.screenHeight - (location[1] + btnConfirm.getHeight());
            if (diff < keyboardState.keyboardHeight) {
                keyboardOffset = keyboardState.keyboardHeight - diff + 30;
                animateRegisterLayoutY(layoutRegister.getTranslationY() - keyboardOffset);
            }
        } else {
            // Moves back down by the stored offset, relative to the current translation.
            animateRegisterLayoutY(layoutRegister.getTranslationY() + keyboardOffset);
        }
    }

    private void animateRegisterLayoutY(float target) {
        // Animates from the current translation to the target over 300 ms, so each move starts
        // where the last one left the layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRegister, "translationY", new float[]{layoutRegister.getTranslationY(), target});
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slides the form in once the view exists.
        layoutRegister.startAnimation(AnimationFactory.createSlideAnimation(true, false, layoutRegister, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActivityNavigator.unregisterReceiver(getActivity(), accountStateReceiver);
    }


    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // VdsAgent receives the item first and the click result on each return path.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // Home slides the form out first. The switch back to the user check step is broadcast
            // only when the animation ends, so it follows the exit animation.
            layoutRegister.startAnimation(AnimationFactory.createSlideAnimation(false, true, layoutRegister, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent("ACTION_SWITCH_ACCOUNT_STATE");
                    intent.putExtra("tag", CheckUserActivity.AccountState.CheckUser);
                    ActivityNavigator.sendBroadcast(getActivity(), intent);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * Shows the captcha row and loads a new image. The "session" response header is kept and sent
     * with the captcha in requestVCode. If decoding fails, the default image is shown. A network
     * failure is only logged, and the old image stays.
     */
    private void requestCaptcha(String phoneNum) {
        layoutCaptcha.setVisibility(View.VISIBLE);
        accountApi.getCaptcha(phoneNum).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    session = response.headers().get("session");
                    Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                    imgCapthca.setImageBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    imgCapthca.setImageResource(R.mipmap.drw_img_default);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @OnClick(R.id.imgCaptcha)
    public void clickCaptcha() {
        // Tapping the image loads a fresh captcha and a new session header.
        requestCaptcha(phoneNum);
    }

    @OnClick(R.id.btnFetchCode)
    public void clickFetchCode() {
        DataTracer.newEvent().setPage("yqt.playerRegister").setAction("click.login.smsBtn").track();
        sendVerifyCode(phoneNum);
    }

    public void sendVerifyCode(String phone) {
        // The captcha is read before the needCaptcha check, then nulled together with session when
        // no captcha applies, so the request carries neither.
        captcha = edtCaptcha.getText().toString();
        if (needCaptcha) {
            // With a captcha required, an empty field shows a toast and sends nothing.
            if (StringUtils2.isEmpty(edtCaptcha.getText())) {
                ToastUtils.showToast(getActivity(), R.string.loginActivity_enterCaptcha);
                return;
            }
        } else {
            session = null;
            captcha = null;
        }
        request(accountApi.requestVCode(phone, session, captcha), new ResultCallback<VCodeContent>() {
                    @Override
                    public void call(VCodeContent vCodeContent) {
                        // The countdown starts only after the server accepts the code request.
                        verifyCodeButton.startCountDown();
                    }
                }
        );
    }

    @OnClick(R.id.imgEye)
    public void clickEye() {
        // Hidden switches to plain text and shown switches back to masked, before the flag flips.
        edtPassword.getEditText().setTransformationMethod(passwordHidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the transformation change.
        edtPassword.setSelection(edtPassword.getText().length());
        passwordHidden = !passwordHidden;
        if (passwordHidden) {
            imgEye.setImageDrawable(getResources().getDrawable(R.mipmap.icon_password_eye));
        } else {
            imgEye.setImageDrawable(getResources().getDrawable(R.mipmap.icon_password_eye_open));
        }
    }

    @OnClick(R.id.btnConfirm)
    public void confirm() {
        DataTracer.newEvent().setPage("yqt.playerRegister").setAction("click.login.registerBtn").track();
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // empty code, code mismatch, invalid phone, then password. The register click event is
        // tracked only after the phone passes.
        String vcode = edtVCode.getText().toString();
        if (StringUtils2.isEmpty(vcode)) {
            ToastUtils.showToast(getActivity(), R.string.xmlLogin_vcodeCannotBeNull);
            return;
        }

        if (!StringUtils2.isEmpty(expectedVCode) && !expectedVCode.equals(vcode)) {
            ToastUtils.showToast(getActivity(), R.string.xmlLogin_vcodeError);
            return;
        }

        if (!StringUtils2.isPhoneNumber(phoneNum)) {
            ToastUtils.showToast(getActivity(), R.string.xmlLogin_phoneNotVailed);
            return;
        }

        EventUtil.trackClickEvent(EventUtil.EventClicks.REGIST);

        String password = edtPassword.getText().toString();
        if (!StringUtils2.isValidInput(password)) {
            ToastUtils.showToast(getActivity(), R.string.password_password_incorrect);
            return;
        }

        // The progress dialog stays up through registration and the persona fetch; loadPersona
        // hides it on success.
        showProgressDialog();
        request(retrofit.create(AccountApi.class).register(phoneNum, password, vcode), new ResultCallback<LoginContent>() {
            @Override
            public void call(LoginContent loginContent) {
                TestinApi.track("registerComplete");
                // The login is saved before loadPersona, which reads the user id from
                // AccountManager.
                AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, loginContent);
                nickname = loginContent.getUser().getNickname();
                loadPersona();
                // 友盟埋点，用户信息统计
                MobclickAgent.onProfileSignIn(loginContent.getUser().getUid() + "");
                // 埋点，注册成功
                EventUtil.trackUsersEvent(GlobalEvent.EventUsers.REGISTER_SUCCESS);
            }
        });
    }


    public void loadPersona() {

        // A failure of this request matches the persona URL check in onApiError, which clears the
        // local session confirm has just saved.
        request(retrofit.create(PersonaApi.class).getPersonaProfile(AccountManager.getUserId()), new ResultCallback<PersonaContent>() {
            @Override
            public void call(final PersonaContent persona) {
                hideProgress();
                ToastUtils.showToast(getActivity(), R.string.loginActivity_regist_success);
                // The activity is captured now. The runnable uses this reference 1500 ms later to
                // store the persona, broadcast the login and open the education-level chooser with
                // extra_back_main set.
                final Activity activity = getActivity();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().updatePersona(persona.getAttributes());
                        BroadCastUtil.sendLoginBroadcast(activity);
                        isLoadingEnabled();
                        Intent intent = new Intent(activity, EduLevelChooseActivity.class);
                        intent.putExtra("extra_back_main", true);
                        activity.startActivity(intent);

                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse error) {
        super.onApiError(call, error);
        // Status 2023 turns the captcha on and loads an image. Status 2009 does the same and also
        // resets the code button. Both checks run independently on the same error.
        if (error != null && error.getStatus() == 2023) {
            needCaptcha = true;
            requestCaptcha(phoneNum);
        }
        if (error != null && error.getStatus() == 2009) {
            needCaptcha = true;
            requestCaptcha(phoneNum);
            verifyCodeButton.reset();
        }
        // Matched by URL path, so a failed persona call undoes the login saved by confirm.
        if (call != null && call.request().url().toString().contains("/v1/persona/users/")) {
            AccountManager.getInstance().clearLocalSession();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when code and password are non-empty and, if a captcha is required, the
        // captcha too. For example, with needCaptcha true and an empty captcha the button stays
        // disabled whatever else is typed.
        if ((needCaptcha && StringUtils2.isEmpty(edtCaptcha.getText()))
                || StringUtils2.isEmpty(edtVCode.getText())
                || StringUtils2.isEmpty(edtPassword.getText().toString())) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }
}
