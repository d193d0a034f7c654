/*
 * Runs the first step of sign-in: a phone-number check that hands off to login or registration,
 * plus QQ, WeChat and Weibo OAuth logins. The Next button is enabled only while the number passes
 * the phone check and the agreement box is ticked. A server check then slides the content out and
 * broadcasts the chosen account state with the number. Each third-party path gets a token from its
 * SDK and posts it to the matching oauth_login endpoint. onLoginSuccess then saves the session,
 * fetches the persona profile, broadcasts the login and leaves the screen. Keyboard events arrive
 * through EventBus only between onResume and onPause.
 */
package com.solnono.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.EventUtil;
import com.solnono.android.common.util.GlobalEvent;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.net.response.account.UserCheckContent;
import com.solnono.android.ui.EduLevelChooseActivity;
import com.solnono.android.widget.MyRestoreEditText;
import com.solnono.android.widget.WebViewActivity;

import org.json.JSONObject;

import retrofit2.Call;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.ActivityNavigator;
import unnamed.AnimationFactory;
import unnamed.AppLog;
import unnamed.DataTracer;
import unnamed.EventBus;
import unnamed.FeedbackHelper;
import unnamed.IdGenerator;
import unnamed.PersonaApi;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.Subscribe;
import unnamed.ToastUtils;
import unnamed.WeiboAuthInfo;
import unnamed.WeiboLoginHandler;

public class CheckUserFragment extends BaseFragment {
    AccountApi accountApi;

    @BindView(R.id.txtPhoneNumber) MyRestoreEditText edtPhoneNumber;
    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.txtLicense) TextView txtLicense;
    @BindView(R.id.checkboxAgreement) CheckBox checkboxAgreement;
    @BindView(R.id.layoutContent) View layoutContent;
    /**
     * Stays true until the first onViewCreated. init attaches its listeners and creates accountApi
     * only while it is true, and later view creations play the slide-in animation instead.
     */
    private boolean firstLaunch = true;

    private IWXAPI wxApi;
    private SsoHandler ssoHandler;
    private WeiboAuthInfo weiboAuthInfo;
    private Tencent tencent;
    /**
     * Receives the QQ user-info result requested in handleQqAuthResult. Both completion and error
     * go on to the server login with whatever token, expiry and openid the Tencent instance holds.
     */
    IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) { loginWithQq(tencent.getAccessToken(), tencent.getExpiresIn(), tencent.getOpenId()); }
        @Override
        public void onError(UiError uiError) { loginWithQq(tencent.getAccessToken(), tencent.getExpiresIn(), tencent.getOpenId()); }
        @Override
        public void onCancel() { }
    };
    /**
     * Receives the QQ authorization result, both from tencent.login and from the activity result
     * forwarded in onActivityResult. Cancel also drops the Tencent instance, so the next qqLogin
     * creates a fresh one.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            handleQqAuthResult((JSONObject) o);
        }
        @Override
        public void onError(UiError uiError) { hideProgress(); ToastUtils.show(getActivity(), uiError.errorMessage); }
        @Override
        public void onCancel() { hideProgress(); tencent = null; }
    };
    /**
     * Last seen keyboard visibility; repeated events with the same state are ignored, so one show
     * or hide shifts the content only once.
     */
    private boolean keyboardShown;
    /**
     * Pixels the content was shifted up when the keyboard appeared; the hide event posts the same
     * amount back so the layout returns to its place.
     */
    int keyboardOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_user;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (firstLaunch) {
            setHasOptionsMenu(true);
            getRootView().setBackgroundColor(getResources().getColor(R.color.drTransparent));

            // Every request in this class goes through this instance, so they all depend on init
            // having run while firstLaunch was true.
            accountApi = retrofit.create(AccountApi.class);

            // This listener and the text watcher below apply the same rule: Next is enabled only
            // for a non-empty number passing StringUtils2.isPhoneNumber with the box ticked.
            // Changing the rule means changing both.
            checkboxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!StringUtils2.isEmpty(edtPhoneNumber.getText()) && StringUtils2.isPhoneNumber(edtPhoneNumber.getText().toString()) && isChecked) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                }
            });

            edtPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    if (!StringUtils2.isEmpty(edtPhoneNumber.getText()) && StringUtils2.isPhoneNumber(edtPhoneNumber.getText().toString()) && checkboxAgreement.isChecked()) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        if (!firstLaunch) {
            layoutContent.startAnimation(AnimationFactory.createSlideAnimation(true, true, layoutContent, null));
        }
        firstLaunch = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    @Subscribe
    public void onKeyBoardShow(CheckUserActivity.KeyboardState keyboardState) {
        // shift the content up when the keyboard would cover the next button
        if (keyboardShown != keyboardState.visible) {
            keyboardShown = keyboardState.visible;
            if (keyboardShown) {
                int[] location = new int[2];
                btnNext.getLocationOnScreen(location);
                int screenHeight = keyboardState.screenHeight;
                // Pixels between the button's bottom edge and the screen bottom, in screen
                // coordinates.
                int distanceToBottom = screenHeight - (location[1] + btnNext.getHeight());
                if (distanceToBottom < keyboardState.keyboardHeight) {
                    // Example: screenHeight 1920, button top 1500, height 120 gives distance 300.
                    // A keyboard of 800 then gives offset 800 - 300 + 30 = 530, posted as -530 to
                    // move the content up with a 30 pixel margin.
                    keyboardOffset = (keyboardState.keyboardHeight - distanceToBottom) + 30;
                    EventBus.post(new CheckUserActivity.KeyboardOffset(-keyboardOffset));
                }
            } else {
                // Posts the stored offset as a positive value to undo the upward shift.
                EventBus.post(new CheckUserActivity.KeyboardOffset(keyboardOffset));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow closes the whole hosting activity rather than popping the fragment.
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        super.handleNewIntent(intent);
        // The WeChat authorization code started by wechatLogin arrives here as an intent extra; a
        // missing or empty code sends no login request.
        String code = intent.getStringExtra("extra_wechat_code");
        if (!TextUtils.isEmpty(code)) loginWithWeChat(code);
    }

    @OnClick(R.id.txtLicense)
    public void clickLicense() {
        WebViewActivity.startLicense(getActivity(), "https://www.service.example/terms/terms.html", "用户协议");
    }

    @OnClick(R.id.btnNext)
    public void clickNext() {
        EventUtil.trackClickEvent(EventUtil.EventClicks.CHECK_USER);
        DataTracer.newEvent().page("LoginViewPage").event("click.login.nextBtn").send();
        final String number = edtPhoneNumber.getText().toString();
        // An invalid number only shows a toast; no request is sent and no progress dialog appears.
        if (!StringUtils2.isPhoneNumber(number)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.xmlLogin_phoneNotVailed));
        } else {
            showProgressDialog();
            request(accountApi.checkUser(number), new ResultCallback() {
                @Override
                public void call(Object o) {
                    onUserCheckResult((UserCheckContent) o);
                }

                public void onUserCheckResult(UserCheckContent content) {
                    hideProgress();
                    // A true result means the number already has an account and selects Login;
                    // false selects Register. Both carry the typed number onward.
                    if (content.isResult()) {
                        switchAccountState(CheckUserActivity.AccountState.Login, number);
                    } else {
                        switchAccountState(CheckUserActivity.AccountState.Register, number);
                    }
                }
            });
        }
    }

    /**
     * Plays the slide-out animation first and broadcasts ACTION_SWITCH_ACCOUNT_STATE only when it
     * ends, with the state under "tag" and the number under "phone", so the receiver acts after
     * the content is hidden.
     */
    private void switchAccountState(final CheckUserActivity.AccountState state, final String phone) {
        layoutContent.startAnimation(AnimationFactory.createSlideAnimation(false, false, layoutContent, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent("ACTION_SWITCH_ACCOUNT_STATE");
                intent.putExtra("tag", state);
                intent.putExtra("phone", phone);
                ActivityNavigator.sendBroadcast(getActivity(), intent);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        }));
    }

    @OnClick(R.id.imgQQ)
    public void qqLogin() {
        DataTracer.newEvent().page("LoginViewPage").event("click.login.auth.qqBtn").send();
        EventUtil.trackClickEvent(EventUtil.EventClicks.QQ_LOGIN);
        // The Tencent instance is reused across taps unless a cancelled login cleared it.
        // onActivityResult forwards results only while it is non-null.
        if (tencent == null) tencent = Tencent.createInstance(IdGenerator.QqConfig.getAppId(), getActivity().getApplicationContext());
        showProgressDialog();
        // Any earlier SDK session is logged out before a new authorization starts.
        tencent.logout(getActivity());
        tencent.login(getActivity(), "all", qqLoginListener);
    }

    /**
     * Copies the token, expiry and openid onto the Tencent instance only when all three are
     * non-empty. It then asks for QQ user info, whose listener starts the server login.
     */
    public void handleQqAuthResult(JSONObject object) {
        String token = object.optString("access_token");
        String expires = object.optString("expires_in");
        String openId = object.optString("openid");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openId)) {
            tencent.setAccessToken(token, expires);
            tencent.setOpenId(openId);
        }
        UserInfo userInfo = new UserInfo(getActivity(), tencent.getQQToken());
        userInfo.getUserInfo(qqUserInfoListener);
    }

    private void loginWithQq(String accessToken, long expiresIn, String openId) {
        request(accountApi.qqOauthLogin(accessToken, openId, expiresIn), new ResultCallback() {
            @Override
            public void call(Object o) {
                onLoginResult((LoginContent) o);
            }

            public void onLoginResult(LoginContent content) {
                onLoginSuccess(content, LoginType.QQlLoggedIn);
                // Reports the sign-in to Umeng analytics with the provider name and the uid as a
                // string.
                MobclickAgent.onProfileSignIn("QQ", "" + content.getUser().getUid());
                EventUtil.trackUsersEvent(GlobalEvent.EventUsers.QQ_LOGIN_SUCCESS);
            }
        });
    }

    @OnClick(R.id.imgWechat)
    public void wechatLogin() {
        DataTracer.newEvent().page("LoginViewPage").event("click.login.auth.wechatBtn").send();
        EventUtil.trackClickEvent(EventUtil.EventClicks.WEIXIN_LOGIN);
        // A new WeChat API object is created and registered with the app id on every tap, before
        // the install check.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        wxApi.registerApp(IdGenerator.WeChatConfig.getAppId());

        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(getActivity(), getString(R.string.xmlLogin_thirdPartLoginWeixinNotInstall));
        } else {
            showProgressDialog();
            SendAuth.Req req = new SendAuth.Req();
            // The user-info scope and this state value travel with the request. The resulting code
            // comes back through handleNewIntent.
            req.scope = "snsapi_userinfo";
            req.state = "weixinLogin";
            wxApi.sendReq(req);
        }
    }

    private void loginWithWeChat(String code) {
        request(accountApi.weixinOauthLogin(code), new ResultCallback() {
            @Override
            public void call(Object o) {
                onLoginResult((LoginContent) o);
            }

            public void onLoginResult(LoginContent content) {
                onLoginSuccess(content, LoginType.WeChatlLoggedIn);
                MobclickAgent.onProfileSignIn("WEIXIN", "" + content.getUser().getUid());
                EventUtil.trackUsersEvent(GlobalEvent.EventUsers.WEIXIN_LOGIN_SUCCESS);
            }
        });
    }

    @OnClick(R.id.imgWeibo)
    public void weiboLogin() {
        DataTracer.newEvent().page("LoginViewPage").event("click.login.auth.weiboBtn").send();
        EventUtil.trackClickEvent(EventUtil.EventClicks.WEIBO_LOGIN);
        showProgressDialog();
        // Builds the Weibo auth info from the configured app key, the redirect URL and this
        // comma-separated scope list.
        weiboAuthInfo = new WeiboAuthInfo(getActivity(), IdGenerator.WeiboConfig.getAppKey(), IdGenerator.WeiboConfig.getOauthUrl(),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(getActivity(), weiboAuthInfo);
        WeiboLoginHandler loginHandler = new WeiboLoginHandler();
        loginHandler.setCallback(new WeiboLoginHandler.LoginCallback() {
            @Override
            public void onLogin(String accessToken, String uId, String expires) {
                loginWithWeibo(accessToken, uId, expires);
            }
        });
        // The token arrives through the WeiboLoginHandler callback after onActivityResult passes
        // the result to ssoHandler. If authorize throws, the progress dialog is dismissed and
        // nothing else happens.
        try {
            ssoHandler.authorize(loginHandler);
        } catch (Exception e) {
            dismissProgress(true);
        }
    }

    private void loginWithWeibo(String accessToken, String id, String expires) {
        request(accountApi.weiboOauthLogin(accessToken, id, expires), new ResultCallback() {
            @Override
            public void call(Object o) {
                onLoginResult((LoginContent) o);
            }

            public void onLoginResult(LoginContent content) {
                onLoginSuccess(content, LoginType.WeibolLoggedIn);
                MobclickAgent.onProfileSignIn("WEIBO", "" + content.getUser().getUid());
                EventUtil.trackUsersEvent(GlobalEvent.EventUsers.WEIBO_LOGIN_SUCCESS);
            }
        });
    }

    @OnClick(R.id.txtFankui)
    public void openFankui() {
        FeedbackHelper.open(getActivity());
    }

    private void navigateToEduLevel() {
        Intent levelChoose = new Intent(getActivity(), EduLevelChooseActivity.class);
        levelChoose.putExtra("extra_back_main", true);
        getActivity().startActivity(levelChoose);
    }

    /**
     * The session is saved before the persona fetch, so a failing profile request leaves a saved
     * login that onApiError then clears. For a new user the level chooser starts right away,
     * before the persona response arrives.
     */
    private void onLoginSuccess(LoginContent content, LoginType loginType) {
        AccountManager.getInstance().saveLogin(loginType, content);
        fetchPersona(content.getUser().getUid());
        if (content.isNewUser()) navigateToEduLevel();
    }

    private void fetchPersona(long uid) {
        PersonaApi personaApi = retrofit.create(PersonaApi.class);
        // The numeric uid is turned into a string by concatenation for the path parameter.
        request(personaApi.getPersonaProfile(uid + ""), new ResultCallback() {
            @Override
            public void call(Object o) {
                onPersonaResult((PersonaContent) o);
            }

            // On the third-party login paths, the progress dialog shown at the start is hidden
            // here only after both requests succeed. The screen is then left through
            // onBackPressed.
            public void onPersonaResult(PersonaContent content) {
                hideProgress();
                AccountManager.getInstance().updatePersona(content.getAttributes());
                BroadCastUtil.sendLoginBroadcast(getActivity());
                getBaseActivity().onBackPressed();
            }
        });
    }

    /**
     * Base error handling runs first. Failures on the three oauth_login endpoints or the persona
     * profile request then clear the local session, undoing the save in onLoginSuccess.
     */
    @Override
    public void onApiError(Call call, @Nullable ErrorResponse errorResponse) {
        super.onApiError(call, errorResponse);
        // A null call yields a null url, so the session is left untouched.
        String url = call == null ? null : call.request().url().toString();
        // the profile url carries the real uid, so match around it
        if (url != null && (url.contains("/v1/accounts/qq/app/oauth_login") || url.contains("/v1/accounts/weixin/app/oauth_login")
                || url.contains("/v1/accounts/weibo/app/oauth_login")
                || (url.contains("/v1/persona/users/") && url.contains("/profile")))) {
            AccountManager.getInstance().clearLocalSession();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever SDK was started; both are checked on their own, since either
        // field may be set from an earlier attempt.
        if (ssoHandler != null) ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        if (tencent != null) { Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener); }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Debug log only; restoring state adds nothing beyond the superclass.
        AppLog.debug("CheckUser", "stateRestored");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation is left entirely to BaseFragment, which uses getLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs; no fragment fields are written to the bundle, so the values held in fields
        // are not saved in it.
        AppLog.debug("CheckUser", "SaveInstanceState");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
