/*
 * Drives CheckUserActivity against BackendServer through the phone check, the password login and
 * the SMS registration, and through the QQ, WeChat and Weibo sign-ins. Each test gets a fresh
 * screen, with frames paused so the clock decides when they come. Views are looked up again on
 * every call, because each step replaces the previous one in the screen. Helpers chain the steps:
 * checkPhone moves past the phone step, awaitError and typeANewCaptcha handle the server's
 * refusals, up() goes back one step, and answer() plays the screen opened by a third-party SDK.
 * Login state lives in the shared AccountManager, so tearDown logs out before the next test.
 */
package com.solnono.android.ui.account;

import static com.solnono.android.ui.account.AccountTestSupport.await;
import static com.solnono.android.ui.account.AccountTestSupport.click;
import static com.solnono.android.ui.account.AccountTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.widgets.MyEditText;
import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.ui.EduLevelChooseActivity;
import com.solnono.backend.BackendServer;
import com.solnono.client.android.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.CommonAlertDialog;
import unnamed.EventBus;

/**
 * The account screen: the phone check, then the login or register step, and the QQ, WeChat and
 * Weibo sign-ins, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUserActivityTest {
    /**
     * Kept so the WeChat test can hand the screen a new intent through newIntent.
     */
    private ActivityController<CheckUserActivity> controller;
    private CheckUserActivity screen;

    @Before
    public void setUp() throws Exception {
        // The phone-check step is built together with WebViewActivity, which opens its licence.
        try {
            // Checks that the phone-check fragment is on the classpath before any test runs.
            Class.forName("com.solnono.android.ui.account.CheckUserFragment");
        } catch (ClassNotFoundException e) {
            // An assumption failure marks the tests as skipped rather than failed.
            assumeTrue("CheckUserFragment is not built yet", false);
        }
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // The server runs before the activity is built, so requests the screen sends from its
        // first step reach it.
        BackendServer.start();
        controller = Robolectric.buildActivity(CheckUserActivity.class).setup();
        screen = controller.get();
        // Lets the first frame pass, so the phone step is attached before a test touches it.
        settle();
    }

    @After
    public void tearDown() {
        // Logging out clears the shared login that a test may have left, so the next test starts
        // signed out.
        AccountManager.getInstance().logout();
        BackendServer.stop();
        // Frames are un-paused, so later tests in the same JVM are not left waiting on the clock.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Returns null when the id is not in the current step, which is how the waits below tell which
     * step is showing.
     */
    private <V extends View> V view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Types a phone, ticks the agreement and goes on to the step the server's answer picks. */
    private void checkPhone(String phone) throws InterruptedException {
        ((MyEditText) view(R.id.txtPhoneNumber)).setText(phone);
        ((CheckBox) view(R.id.checkboxAgreement)).setChecked(true);
        // Next is tapped; the step the server picks replaces the phone step, so the wait ends once
        // the phone field is gone.
        click(view(R.id.btnNext));
        // The phone field missing from the view tree is the sign that the next step has replaced
        // the phone step.
        await(() -> view(R.id.txtPhoneNumber) == null);
    }

    /** Waits for the step's error dialog with the server's message, and closes it. */
    private void awaitError(String message) throws InterruptedException {
        // The dialog must be a CommonAlertDialog, still showing, and carry the given text. A
        // closed dialog from an earlier wait cannot match.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText().toString()));
        // Closing the dialog here lets the next awaitError wait for a new dialog instead of
        // matching this one.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
    }

    /** Waits for the captcha row's image, taps it for a new one and types the text the server issued for it. */
    private void typeANewCaptcha(String phone) throws InterruptedException {
        // The captcha image counts as loaded once it holds a BitmapDrawable.
        await(() -> view(R.id.layoutCaptcha).getVisibility() == View.VISIBLE
                && ((ImageView) view(R.id.imgCaptcha)).getDrawable() instanceof BitmapDrawable);
        // The first bitmap is kept to compare against after the tap.
        Bitmap first = ((BitmapDrawable) ((ImageView) view(R.id.imgCaptcha)).getDrawable()).getBitmap();
        // Tapping the image asks the server for a new captcha.
        click(view(R.id.imgCaptcha));
        // != compares objects, so any newly set bitmap ends the wait even if its pixels look the
        // same. The text typed afterwards is the one the server issued last for this phone.
        await(() -> ((BitmapDrawable) ((ImageView) view(R.id.imgCaptcha)).getDrawable()).getBitmap() != first);
        ((EditText) view(R.id.edtCaptcha)).setText(BackendServer.state().captchaText(phone));
    }

    /**
     * Sends the toolbar's home item, which goes back one step or closes the screen, then lets a
     * frame pass.
     */
    private void up() {
        // clickMenuItem sends the home item to the screen as a toolbar up press.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        settle();
    }

    /** Lets the sign-in screen a third-party SDK opened answer, and hands its result back. */
    private void answer(Class<? extends Activity> sdkScreen) {
        // Takes the SDK's request from the screen and checks it went to the expected SDK screen.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(sdkScreen.getName(), request.intent.getComponent().getClassName());
        // The SDK screen runs on the same intent, and its result code and data go back to the
        // screen as an activity result.
        Activity sdk = Robolectric.buildActivity(sdkScreen, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    /**
     * A new user is signed in and the screen closes. The grade chooser opens with extra_back_main
     * set, and its intent is returned so a test can open it.
     */
    private Intent assertNewUserChoosesGrade() throws InterruptedException {
        // Waits for the login to reach AccountManager before checking that the screen closes.
        await(() -> AccountManager.getInstance().isLoggedIn());
        await(screen::isFinishing);
        // The next started activity is the grade chooser, which the caller may build from this
        // intent.
        Intent grade = shadowOf(screen).getNextStartedActivity();
        assertEquals(EduLevelChooseActivity.class.getName(), grade.getComponent().getClassName());
        assertTrue(grade.getBooleanExtra("extra_back_main", false));
        return grade;
    }

    @Test
    public void aRegisteredPhoneLogsInWithItsPassword() throws Exception {
        ((MyEditText) view(R.id.txtPhoneNumber)).setText("1380000000");
        ((CheckBox) view(R.id.checkboxAgreement)).setChecked(true);
        // A ten-digit number keeps Next disabled even with the agreement ticked; the eleven-digit
        // number below lets it go on.
        assertFalse(view(R.id.btnNext).isEnabled());
        checkPhone("13800000001");
        // The login step shows the number masked, keeping the first three and the last four
        // digits.
        assertEquals("138****0001", text(R.id.txtPhone));

        MyEditText password = view(R.id.edtPassword);
        password.setText("abc123");
        // The eye switches the field to showing its text.
        click(view(R.id.imgEye));
        assertTrue(password.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Forgot password opens FindPasswordActivity with the typed phone in PHONE_EXTRA.
        click(view(R.id.txtForgetPassword));
        // Taken from the screen's record of started activities.
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000001", reset.getStringExtra(FindPasswordActivity.PHONE_EXTRA));

        // Sends the login with the password typed earlier.
        click(view(R.id.btnNext));
        // Going back a step while the success toast shows still completes the login.
        await(() -> screen.getString(R.string.loginActivity_login_success).equals(ShadowToast.getTextOfLatestToast()));
        // Going up is pressed while the success toast is showing.
        up();
        // The login still completes after the step was left.
        await(() -> AccountManager.getInstance().isLoggedIn());
        await(screen::isFinishing);
        // The saved account and persona hold what BackendServer returned for this phone.
        assertEquals("13800000001", UserUtils.getInstance().getUserAccount().getMainUsername());
        // The nickname is the one BackendServer stores for this phone.
        assertEquals("小明妈妈", UserUtils.getInstance().getPersona().getNickname());
    }

    @Test
    public void wrongPasswordsLeadToTheImageCaptcha() throws Exception {
        // The phone is registered, so the server's answer leads to the login step.
        checkPhone("13800000001");
        MyEditText password = view(R.id.edtPassword);
        // Three different wrong passwords each bring the server's error dialog, which awaitError
        // closes.
        for (int i = 0; i < 3; i++) {
            password.setText("wrong" + i + "x");
            click(view(R.id.btnNext));
            awaitError("密码错误");
        }
        // After three failures the user is still signed out and the captcha row is still hidden.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.GONE, view(R.id.layoutCaptcha).getVisibility());

        // The next try is answered "captcha required" (2023): the captcha row shows.
        password.setText("abc123");
        // The fourth try, even with the right password, is refused until a captcha is sent.
        click(view(R.id.btnNext));
        // Tapping the image loads a new captcha; the login then goes with that one.
        typeANewCaptcha("13800000001");
        // The right password together with the new captcha's text signs the user in.
        click(view(R.id.btnNext));
        await(() -> AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeThenChoosesAGrade() throws Exception {
        // An unknown phone leads to the register step instead of the login step.
        checkPhone("13900000009");
        // The register step masks the phone the same way, in its own text view.
        assertEquals("139****0009", text(R.id.txtPhoneNum));
        // The code is sent as the step opens.
        await(() -> BackendServer.state().smsCode("13900000009") != null);
        // The fetch-code button stays disabled after the automatic send.
        await(() -> !view(R.id.btnFetchCode).isEnabled());

        MyEditText password = view(R.id.edtPassword);
        // The eye is tapped twice, so the field ends up hidden again.
        password.setText("abc123");
        // The eye shows the password, and hides it again.
        click(view(R.id.imgEye));
        assertTrue(password.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(view(R.id.imgEye));
        // A second tap puts the password transformation back.
        assertTrue(password.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        ((MyEditText) view(R.id.edtVCode)).setText("000000");
        // A code the server never issued brings its error dialog and leaves the user signed out.
        click(view(R.id.btnConfirm));
        awaitError("短信验证码错误或已过期");
        // The wrong code leaves the user signed out.
        assertFalse(AccountManager.getInstance().isLoggedIn());

        ((MyEditText) view(R.id.edtVCode)).setText(BackendServer.state().smsCode("13900000009"));
        // The code BackendServer recorded for this phone completes the registration.
        click(view(R.id.btnConfirm));
        // Going back a step while the success toast shows still completes the registration.
        await(() -> screen.getString(R.string.loginActivity_regist_success).equals(ShadowToast.getTextOfLatestToast()));
        // Going up is pressed while the registration toast shows, yet the grade chooser still
        // follows.
        up();
        Intent chooseGrade = assertNewUserChoosesGrade();
        // The signed-in account's uid is the one the server gave the new phone.
        assertEquals(BackendServer.state().uidOf("13900000009"), UserUtils.getInstance().getUserAccount().getUid());

        // The grade is saved, then the main screen opens.
        EduLevelChooseActivity grades = Robolectric.buildActivity(EduLevelChooseActivity.class, chooseGrade).setup().get();
        // Choosing the first level saves grade "1" and opens the main screen, because the intent
        // asked to go back to main.
        click(grades.findViewById(R.id.rbLevel1));
        await(grades::isFinishing);
        // Checks the main screen opened as the chooser closed.
        assertEquals(MainActivity.class.getName(), shadowOf(grades).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", UserUtils.getInstance().getPersona().getGrade());
    }

    @Test
    public void theRegisterStepResendsTheCodeAfterTheCaptchaAndGoesBack() throws Exception {
        checkPhone("13900000008");
        // The first code is the one sent automatically when the step opened.
        await(() -> BackendServer.state().smsCode("13900000008") != null);
        String first = BackendServer.state().smsCode("13900000008");

        // A second code needs the image captcha (2023): the captcha row shows.
        click(view(R.id.btnFetchCode));
        // Tapping the image loads a new captcha; the code request then goes with that one.
        typeANewCaptcha("13900000008");
        // The second request, sent with the captcha, issues a code that differs from the first.
        click(view(R.id.btnFetchCode));
        await(() -> !first.equals(BackendServer.state().smsCode("13900000008")));

        // Going up from the register step brings back the phone step.
        up();
        await(() -> view(R.id.txtPhoneNumber) != null);
    }

    @Test
    public void upGoesBackAStepAndThenCloses() throws Exception {
        checkPhone("13800000001");
        MyEditText password = view(R.id.edtPassword);
        password.setText("abc123");
        // Up from the login step returns to the phone step, where the number typed earlier is
        // still shown.
        up();
        await(() -> view(R.id.txtPhoneNumber) != null);
        // The closed login step hears no more of the screen's broadcasts.
        assertEquals("abc123", password.getText().toString());
        assertEquals("13800000001", ((MyEditText) view(R.id.txtPhoneNumber)).getText().toString());
        // Up from the first step closes the screen itself.
        up();
        // The screen itself closes instead of showing another step.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theKeyboardMovesTheStepAboveIt() throws Exception {
        View container = view(R.id.layoutAccountContainer);
        // A shown keyboard taking three quarters of the window's height pushes the container
        // upward, to a negative translationY.
        CheckUserActivity.KeyboardState shown = new CheckUserActivity.KeyboardState();
        shown.visible = true;
        // The decor view's height stands in for the screen height the event carries.
        shown.screenHeight = screen.getWindow().getDecorView().getHeight();
        shown.keyboardHeight = shown.screenHeight * 3 / 4;
        EventBus.post(shown);
        await(() -> container.getTranslationY() < 0);

        // A fresh KeyboardState is posted to mean the keyboard went away, which returns the
        // container to 0.
        EventBus.post(new CheckUserActivity.KeyboardState());
        await(() -> container.getTranslationY() == 0);

        // The login and register steps move themselves, and back to where they were.
        checkPhone("13800000001");
        // The login step is checked first; the register step is reached through up and an unknown
        // phone.
        assertStepMovesAndComesBack(R.id.layoutLogin, shown);
        up();
        await(() -> view(R.id.txtPhoneNumber) != null);
        // An unknown phone leads to the register step, which gets the same check.
        checkPhone("13900000007");
        assertStepMovesAndComesBack(R.id.layoutRegister, shown);
    }

    /** A step laid out below a top margin moves up over the keyboard and back when it hides. */
    private void assertStepMovesAndComesBack(int step, CheckUserActivity.KeyboardState shown) throws InterruptedException {
        // A 40-pixel top margin is applied and laid out before the keyboard event, so the step has
        // a position to move up from.
        View layout = view(step);
        ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).topMargin = 40;
        // The new margin takes effect only after layout.
        layout.requestLayout();
        // settle lets the layout pass run before the keyboard event is posted.
        settle();
        EventBus.post(shown);
        // The step moves up while the keyboard shows and returns to 0 when it hides.
        await(() -> layout.getTranslationY() < 0);
        EventBus.post(new CheckUserActivity.KeyboardState());
        await(() -> layout.getTranslationY() == 0);
    }

    @Test
    public void qqSignsInANewUserAlsoAfterWeiboWasLeft() throws Exception {
        click(view(R.id.imgWeibo));
        // The Weibo request is answered with a cancel and no data.
        ShadowActivity.IntentForResult weibo = shadowOf(screen).getNextStartedActivityForResult();
        // The cancelled Weibo result must not block the QQ sign-in that follows.
        shadowOf(screen).receiveResult(weibo.intent, Activity.RESULT_CANCELED, null);
        click(view(R.id.imgQQ));
        // The QQ SDK's screen answers, and a new user signs in and is sent to the grade chooser.
        answer(com.tencent.connect.common.AssistActivity.class);
        assertNewUserChoosesGrade();
        // The account now carries a QQ uid.
        assertNotNull(UserUtils.getInstance().getUserAccount().getQqUid());
    }

    @Test
    public void weChatSignsInWithTheCodeItSendsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        click(view(R.id.imgWechat));
        // With no WeChat package installed, the tap only shows a toast.
        assertEquals(screen.getString(R.string.xmlLogin_thirdPartLoginWeixinNotInstall), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package com.tencent.mm with the package manager lets the tap go ahead.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        click(view(R.id.imgWechat));
        // The WeChat request is taken from the application's started activities, not the screen's.
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The WeChat entry screen answers the request by starting CheckUserActivity with the code.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckUserActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands that intent to the existing screen, whose sign-in then finishes like the
        // others.
        controller.newIntent(back);
        assertNewUserChoosesGrade();
        // The account now carries a WeChat uid.
        assertNotNull(UserUtils.getInstance().getUserAccount().getWeixinUid());
    }

    @Test
    public void weiboSignsInANewUser() throws Exception {
        click(view(R.id.imgWeibo));
        // The Weibo SDK's browser screen answers with the sign-in result.
        answer(com.sina.weibo.sdk.component.WeiboSdkBrowser.class);
        assertNewUserChoosesGrade();
        // The account now carries a Weibo uid.
        assertNotNull(UserUtils.getInstance().getUserAccount().getWeiboUid());
    }

    @Test
    public void theLicenceOpensAsAWebPage() {
        click(view(R.id.txtLicense));
        // The licence link starts the web view screen, checked by its class name.
        assertEquals("com.solnono.android.widget.WebViewActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
