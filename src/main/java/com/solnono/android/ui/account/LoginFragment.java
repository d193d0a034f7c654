/*
 * Handles the password step of login for a phone number taken from the fragment arguments. init
 * asks the server whether a captcha is needed, installs text watchers, and registers a receiver
 * that clears the inputs when the account state switches. login validates the input and posts the
 * login request with a consumer built for this fragment. The static notifyLoginSuccess leads to
 * onLoginSuccess, which saves the login, loads the persona and finishes the host activity 1.5 s
 * later. While resumed, keyboard events from EventBus move the layout clear of the keyboard. Home
 * plays a slide-out, then broadcasts a switch back to the check-user state.
 */
package com.solnono.android.ui.account;

import android.animation.ObjectAnimator;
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

import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.EventUtil;
import com.solnono.android.common.util.GlobalEvent;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.NeedCapthcaContent;
import com.solnono.android.net.response.account.PersonaContent;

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
import unnamed.LoginSuccessConsumer;
import unnamed.PersonaApi;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.Subscribe;
import unnamed.PageTrack;
import unnamed.ToastUtils;

@PageTrack("LoginViewPage")
public class LoginFragment extends BaseFragment implements TextWatcher, BaseActivity.MessageListener{

    @BindView(R.id.txtPhone)
    TextView txtPhone;
    @BindView(R.id.edtPassword)
    MyEditText edtPassword;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.edtCaptcha)
    EditText edtCaptcha;
    @BindView(R.id.layoutCaptcha)
    View layoutCaptcha;
    @BindView(R.id.imgCaptcha)
    ImageView imgCapthca;
    @BindView(R.id.imgEye)
    ImageView imgEye;
    @BindView(R.id.imgLock)
    ImageView imgLock;
    @BindView(R.id.layoutLogin)
    View layoutLogin;
    boolean passwordHidden = true;

    /**
     * The raw number used in requests; the masked form is only shown in txtPhone. The
     * account-switch receiver may replace it.
     */
    private String phone;
    AccountApi api;
    private boolean needCaptcha;
    /**
     * Session header from the latest captcha image, sent with login; cleared when no captcha is
     * required.
     */
    private String session;
    private String captcha;
    /**
     * Registered at the end of init and unregistered in onDestroy.
     */
    private BroadcastReceiver accountSwitchReceiver;
    private boolean initialized = true;
    /**
     * How far the layout was last moved up for the keyboard, in screen pixels; the same amount
     * moves it back down when the keyboard hides.
     */
    private int keyboardOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if(!initialized) {
            loadCaptchaRequirement();
            initialized = false;
            return;
        }
        registerListener(this, this);
        setHasOptionsMenu(true);
        getRootView().setBackgroundColor(getResources().getColor(R.color.drTransparent));
        // The arguments must hold "phone"; the number is masked only for display.
        phone = getArguments().getString("phone");
        txtPhone.setText(StringUtils2.maskPhone(phone));
        // api must exist before loadCaptchaRequirement below uses it.
        api = retrofit.create(AccountApi.class);

        loadCaptchaRequirement();

        edtPassword.addTextChangedListener(this);
        edtCaptcha.addTextChangedListener(this);
        // Clears both inputs on every account switch. The phone is replaced only when the
        // broadcast carries one; txtPhone is left as it is.
        accountSwitchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                edtCaptcha.setText("");
                edtPassword.setText("");
                if(intent.getStringExtra("phone") != null) {
                    phone = intent.getStringExtra("phone");
                }
            }
        };
        ActivityNavigator.registerReceiver(getActivity(), accountSwitchReceiver, new IntentFilter("ACTION_ACCOUNT_STATE_SWITCHED"));
    }

    /**
     * Can only turn needCaptcha on, and loads the image as soon as the server says one is needed.
     */
    private void loadCaptchaRequirement() {

        request(api.checkNeedCaptcha(), new ResultCallback() {
            @Override
            public void call(Object content) {
                handleNeedCaptcha((NeedCapthcaContent) content);
            }

            public void handleNeedCaptcha(NeedCapthcaContent needCapthcaContent) {
                if (needCapthcaContent.isNeed()) {
                    needCaptcha = true;
                    loadCaptcha(phone);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slides the login panel in each time the view is created; the home action plays the
        // reverse.
        layoutLogin.startAnimation(AnimationFactory.createSlideAnimation(true, false, layoutLogin, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of init.
        ActivityNavigator.unregisterReceiver(getActivity(), accountSwitchReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so keyboard events are not handled while
        // the fragment is in the background.
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    /**
     * Measures the space between the bottom of btnNext and the bottom of the screen. If the
     * keyboard is taller, the layout moves up by the difference plus a 30 px margin. Example:
     * screen 1920, button bottom 1500, so 420 below; with a 800 keyboard the offset is 800 − 420 +
     * 30 = 410. On hide, the layout moves down by keyboardOffset as last set.
     */
    @Subscribe
    public void onKeyBoardShow(CheckUserActivity.KeyboardState state) {
        if(state.visible) {
            int[] locations = new int[2];
            btnNext.getLocationOnScreen(locations);
            int btnBottom = locations[1] + btnNext.getHeight();
            int belowHeight = state.screenHeight - btnBottom;
            if(belowHeight < state.keyboardHeight) {
                keyboardOffset = state.keyboardHeight - belowHeight + 30;
                animateLayoutY(layoutLogin.getTranslationY() - keyboardOffset);
            }
        } else {
            animateLayoutY(layoutLogin.getTranslationY() + keyboardOffset);
        }
    }

    /**
     * Animates translationY from its current value to moveTo over 300 ms.
     */
    private void animateLayoutY(float moveTo) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutLogin, "translationY", layoutLogin.getTranslationY(), moveTo);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Same captcha load as in FindPasswordActivity: the row is shown, then the "session" header is
     * stored and the image decoded, with the default image on errors.
     */
    private void loadCaptcha(String phone) {
        layoutCaptcha.setVisibility(View.VISIBLE);
        api.getCaptcha(phone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    session = response.headers().get("session");
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    imgCapthca.setImageBitmap(bitmap);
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

    /**
     * The VdsAgent calls report the selection and its result to the analytics agent. Home returns
     * true at once; the broadcast back to the check-user state is sent only when the slide-out
     * ends.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(final MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if(item.getItemId() == android.R.id.home) {
            layoutLogin.startAnimation(AnimationFactory.createSlideAnimation(false, true, layoutLogin, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    Intent intent = new Intent("ACTION_SWITCH_ACCOUNT_STATE");
                    intent.putExtra("tag", CheckUserActivity.AccountState.CheckUser);
                    ActivityNavigator.sendBroadcast(getActivity(), intent);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                }
            }));
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @OnClick
    public void clickCaptcha() {
        // Tapping the image fetches a new captcha and a new session.
        loadCaptcha(phone);
    }



    /**
     * Rejects an invalid password first. Then, if a captcha is required and the field is empty, it
     * shows a toast and sends nothing. Without captcha, both captcha and session become null. A
     * local AccountApi is created here instead of using the field.
     */
    @OnClick
    public void login() {
        DataTracer.newEvent().setPage("yqt.playerLoginPassword").setEvent("click.login.loginBtn");
        final String password = edtPassword.getText().toString();
        captcha = edtCaptcha.getText().toString();
        if(!StringUtils2.isValidInput(password)) {
            ToastUtils.show(getActivity(), R.string.password_password_incorrect);
        } else {
            if(needCaptcha) {
                if(StringUtils2.isEmpty(edtCaptcha.getText())) {
                    ToastUtils.show(getActivity(), R.string.loginActivity_enterCaptcha);
                    return;
                }
            } else {
                captcha = null;
                session = null;
            }

            EventUtil.trackClickEvent(EventUtil.EventClicks.REGIST);
            AccountApi api = retrofit.create(AccountApi.class);
            showProgressDialog();
            request(api.login(phone, password, session, captcha),
                    LoginSuccessConsumer.create(this));
        }
    }

    /**
     * The login is saved before the persona fetch. The uid is also reported as a string for
     * analytics sign-in.
     */
    private void onLoginSuccess(LoginContent content) {
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, content);
        fetchPersona(content.getUser().getUid());
        //For Umeng Analyse
        MobclickAgent.onProfileSignIn(content.getUser().getUid() + "");
        EventUtil.trackUsersEvent(GlobalEvent.EventUsers.LOGIN_SUCCESS);
    }



    private void fetchPersona(final long uid) {
        PersonaApi api = retrofit.create(PersonaApi.class);
        request(api.getPersonaProfile(uid+""), new ResultCallback() {
            @Override
            public void call(final Object content) {
                onPersonaLoaded((PersonaContent) content);
            }

            public void onPersonaLoaded(final PersonaContent content) {
                hideProgress();
                ToastUtils.show(getActivity(), R.string.loginActivity_login_success);
                // The activity is captured when the persona arrives and used 1500 ms later to
                // broadcast the login and finish.
                final BaseActivity activity = getBaseActivity();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().updatePersona(content.getAttributes());
                        BroadCastUtil.notifyLoggedIn(activity);
                        activity.finish();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Every API error clears the local session. Statuses 2023 and 2009 switch captcha on. Once
     * needCaptcha is set, from this or an earlier call, any error with a body reloads the image.
     * Example: needCaptcha already true and status 1000, so a new captcha is still fetched.
     */
    @Override
    public void onApiError(final Call call, final @Nullable ErrorResponse errorResponse) {
        super.onApiError(call, errorResponse);
        AccountManager.getInstance().clearLocalSession();
        if(errorResponse != null) {
            //图片验证
            if(errorResponse.getStatus() == 2023) {
                needCaptcha = true;
            }
            if(errorResponse.getStatus() == 2009) {
                needCaptcha = true;
            }
            if(needCaptcha) {
                loadCaptcha(phone);
            }
        }
    }

    @OnClick
    public void clickEye() {
        // When passwordHidden is true, the text is shown plainly; then the flag flips and the icon
        // follows the new state.
        edtPassword.getEditText().setTransformationMethod(passwordHidden ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        edtPassword.setSelection(edtPassword.getText().length());
        passwordHidden = !passwordHidden;
        if(passwordHidden) {
            imgEye.setImageDrawable(getResources().getDrawable(R.mipmap.icon_password_eye));
        } else {
            imgEye.setImageDrawable(getResources().getDrawable(R.mipmap.icon_password_eye_open));
        }
    }

    @OnClick
    public void forget() {
        // Opens the reset screen with the current phone under FindPasswordActivity.PHONE_EXTRA.
        DataTracer.newEvent().setPage("yqt.playerLoginPassword").setEvent("click.login.resetPWBtn").commit();
        EventUtil.trackClickEvent(EventUtil.EventClicks.FORGE_PASSWORD);
        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
        intent.putExtra(FindPasswordActivity.PHONE_EXTRA, phone);
        startActivity(intent);
    }

    @Override
    public void onMessage(final Context context, final Intent intent) {
        // A login broadcast finishes the host activity, for example after a reset done in
        // FindPasswordActivity.
        if("solmero.com.action.LOGIN".equals(intent.getAction())) {
            getActivity().finish();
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
        // btnNext is enabled when the password is non-empty and either no captcha is required or
        // the captcha field is filled.
        if((StringUtils2.isEmpty(edtCaptcha.getText()) && needCaptcha) || StringUtils2.isEmpty(edtPassword.getText().toString())) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }

    }
    /**
     * Static entry point that gives outside code access to the private onLoginSuccess of a given
     * fragment.
     */
    public static void notifyLoginSuccess(LoginFragment loginFragment, LoginContent content) {
        loginFragment.onLoginSuccess(content);
    }
}
