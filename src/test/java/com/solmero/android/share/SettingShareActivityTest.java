/*
 * Exercises SettingShareActivity from end to end under Robolectric. Most tests start the sheet the
 * way a page does, through ShareHelper on a blank host activity, then tap one target and check
 * what the sheet starts or toasts. The replies of the share apps come back along three routes: a
 * started answer activity for WeChat, a new intent for Weibo and an activity result for QQ. Apps
 * count as installed only after install adds their package, and a local HTTP server serves a real
 * icon for the WeChat download; tearDown stops that server after each test.
 */
package com.solmero.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.R;
import com.solnono.android.common.util.LoginType;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.ShareChooseGroupActivity;
import com.solnono.android.ui.child.ShareQRActivity;
import com.solnono.client.android.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.connect.common.AssistActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.AccountManager;
import unnamed.ShareContent;
import unnamed.ShareHelper;

/**
 * The share sheet (J1–J9, J11): opened from the app-invitation screen or by a page's share, it shares the link to
 * WeChat, Weibo, QQ, by SMS, as a copied link, a QR code or into a group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingShareActivityTest {
    /**
     * Its package manager shadow is what install writes to, so installed packages are seen by
     * every screen the test builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the WeChat test creates this server; it stays null elsewhere, hence the null check in
     * tearDown.
     */
    private HttpServer iconServer;

    @After
    public void tearDown() {
        if (iconServer != null) {
            // A delay of 0 closes the server at once, freeing its port before the next test.
            iconServer.stop(0);
        }
    }

    /**
     * Registers a bare PackageInfo, which is enough for the sheet's installed-app check to pass
     * for that package name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the sheet the way a page's share does, from a screen of the app. */
    private ActivityController<SettingShareActivity> share(ShareContent content, boolean canShareGroup) {
        // The sheet is built from the intent ShareHelper actually started, so its extras are
        // exactly those the helper puts, not ones written by hand here.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareWithOptions(page, content, canShareGroup);
        Intent sheet = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(SettingShareActivity.class, sheet).setup();
    }

    private static ShareContent post(String iconUrl) {
        return new ShareContent("http://127.0.0.1/education/post/1/2", iconUrl, "开学季", "新学期家长须知");
    }

    /**
     * Idling after the click runs the main-thread work the click posted, such as toasts and finish
     * calls, before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the icon download posts back until the sheet has handed its request on. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s; a null return makes the caller's getComponent call
        // fail.
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void invitationScreenOpensTheSheetWithTheInvitationLink() throws Exception {
        ShareQRActivity invitation = Robolectric.buildActivity(ShareQRActivity.class).setup().get();
        click(invitation, R.id.btn_share_qr);
        Intent sheet = shadowOf(invitation).getNextStartedActivity();
        assertEquals(SettingShareActivity.class.getName(), sheet.getComponent().getClassName());
        // Expected link: the web base URL, then the head string, then the end string URL-encoded;
        // "UTF8" is accepted as a charset alias.
        assertEquals(URLChooser.getWebUrl() + invitation.getString(R.string.media_head)
                + URLEncoder.encode(invitation.getString(R.string.media_end), "UTF8"), sheet.getStringExtra("link"));
        assertEquals(invitation.getString(R.string.share_title), sheet.getStringExtra("title"));
        assertEquals(invitation.getString(R.string.share_thumbnail), sheet.getStringExtra("icon_url"));

        SettingShareActivity screen = Robolectric.buildActivity(SettingShareActivity.class, sheet).setup().get();
        // The group target shows on a sheet opened from the invitation screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_group).getVisibility());
        // Cancel and a touch outside the popup both close the sheet.
        click(screen, R.id.share_cancel);
        assertTrue(screen.isFinishing());
        // A fresh sheet is built from the same intent because the first one is already finishing.
        SettingShareActivity again = Robolectric.buildActivity(SettingShareActivity.class, sheet).setup().get();
        again.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutShareKeysNothingOpens() {
        // The static secret is saved and restored in finally so later tests still have their keys.
        String secret = ShareHelper.wechatAppSecret;
        ShareHelper.wechatAppSecret = null;
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            // The plain share path checks the keys first: with no WeChat secret it starts nothing
            // and only toasts.
            ShareHelper.share(page, post(null));
            assertNull(shadowOf(page).getNextStartedActivity());
            assertEquals(page.getString(R.string.drshare_shareApi_defaultIsNull), ShadowToast.getTextOfLatestToast());
        } finally {
            ShareHelper.wechatAppSecret = secret;
        }
    }

    @Test
    public void wechatChatGetsTheDownloadedIconAndMomentsTheDefaultOne() throws Exception {
        // A real PNG from the app's resources is served, so the download yields a decodable icon.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/drshare_icon_default.png"));
        // A one-element array lets the handler lambda, which needs an effectively final variable,
        // count requests.
        int[] downloads = {0};
        // Port 0 lets the system choose a free port; the icon URL reads it back through
        // getAddress().
        iconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        iconServer.createContext("/icon.png", exchange -> {
            downloads[0]++;
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        iconServer.start();
        install("com.tencent.mm");

        for (int scene : new int[]{R.id.share_wechat, R.id.share_wechat_friends}) {
            // Only the chat scene gets the server URL; the moments scene gets a null icon and so
            // uses the default one.
            String icon = scene == R.id.share_wechat
                    ? "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/icon.png" : null;
            SettingShareActivity screen = share(post(icon), true).get();
            click(screen, scene);
            Intent answer = awaitStarted(screen);
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            // The sheet stays open while it waits for WeChat's answer.
            assertFalse(screen.isFinishing());
            // WeChat reports the share done; its answer closes the sheet.
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
        // One request in all: the moments share, with no icon URL, fetched nothing.
        assertEquals(1, downloads[0]);
    }

    @Test
    public void withoutWechatATapToastsAndALaterOneStillShares() throws Exception {
        // No package is installed yet, so the first tap only toasts; after install the same screen
        // shares, which shows the check runs on every tap.
        SettingShareActivity screen = share(post(null), true).get();
        click(screen, R.id.share_wechat);
        assertEquals(screen.getString(R.string.drshare_settingShare_noWechatApp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        install("com.tencent.mm");
        click(screen, R.id.share_wechat);
        assertEquals(WXEntryActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
    }

    @Test
    public void weiboAnswersThroughANewIntent() throws Exception {
        // The controller is kept because the Weibo reply has to be delivered through newIntent.
        ActivityController<SettingShareActivity> controller = share(post(null), true);
        click(controller.get(), R.id.share_weibo);
        assertEquals(controller.get().getString(R.string.drshare_settingShare_noWeiboApp), ShadowToast.getTextOfLatestToast());

        install("com.sina.weibo");
        click(controller.get(), R.id.share_weibo);
        Intent answer = awaitStarted(controller.get());
        // Delivers the intent the sheet started back to it as a new intent, the route by which the
        // Weibo reply arrives; the sheet toasts the result and finishes.
        controller.newIntent(answer);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());

        // Weibo turns down a share with no link.
        controller = share(new ShareContent("", null, "开学季", "新学期家长须知"), true);
        click(controller.get(), R.id.share_weibo);
        controller.newIntent(awaitStarted(controller.get()));
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndQzoneAnswerThroughTheActivityResult() {
        for (int target : new int[]{R.id.share_qq, R.id.share_qqZone}) {
            SettingShareActivity screen = share(post(null), true).get();
            click(screen, target);
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            // Request code 10103 is expected for QQ and 10104 for Qzone.
            assertEquals(target == R.id.share_qq ? 10103 : 10104, request.requestCode);
            // The assist activity, built from the request, sets its own result; forwarding that
            // result to the sheet completes the share and finishes it.
            Activity qq = Robolectric.buildActivity(AssistActivity.class, request.intent).setup().get();
            shadowOf(screen).receiveResult(request.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
            assertTrue(screen.isFinishing());
        }
        // Leaving QQ without sharing counts as a cancel.
        SettingShareActivity screen = share(post(null), true).get();
        click(screen, R.id.share_qq);
        // A cancelled result with no data intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.drshare_xmlForumMenu_shareCancel), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void copySmsAndQrCodeCarryTheLink() {
        // Each target gets a fresh sheet, since copying the link finishes the first one.
        ShareContent content = post(null);
        SettingShareActivity screen = share(content, true).get();
        click(screen, R.id.share_copy_link);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the text of the clip's first item.
        assertEquals(content.link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.drshare_settingShare_linkCopied), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        screen = share(content, true).get();
        click(screen, R.id.share_sms);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:"), sms.getData());
        // The SMS body is the title, a colon and a space, then the link.
        assertEquals("开学季: " + content.link, sms.getStringExtra("sms_body"));

        screen = share(content, true).get();
        click(screen, R.id.share_qrCode);
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(content.link, qr.getStringExtra("strQRcode"));
    }

    @Test
    public void groupShareNeedsSignInAndCanBeTurnedOff() throws Exception {
        // canShareGroup false hides the group target altogether.
        assertEquals(View.GONE, share(post(null), false).get().findViewById(R.id.share_group).getVisibility());

        // With no saved session, the group target sends the user to the sign-in check instead.
        AccountManager.getInstance().clearLocalSession();
        SettingShareActivity screen = share(post(null), true).get();
        click(screen, R.id.share_group);
        assertEquals(CheckUserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Jackson parses this JSON into a LoginContent, which is saved as a normal login so the
        // group target goes through.
        LoginContent login = new ObjectMapper().readValue(
                "{\"session\":{\"token\":\"t1\",\"uid\":7},\"user\":{\"uid\":7,\"nickname\":\"小明\"}}", LoginContent.class);
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, login);
        screen = share(post("http://127.0.0.1/icon.png"), true).get();
        click(screen, R.id.share_group);
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareChooseGroupActivity.class.getName(), choose.getComponent().getClassName());
        // The group chooser receives a serialised ShareInfo whose media is the link and whose
        // thumbnail is the icon URL; the sheet finishes once it has handed this on.
        ShareInfo info = (ShareInfo) choose.getSerializableExtra("extra_share_info");
        assertEquals("http://127.0.0.1/education/post/1/2", info.getMedia());
        assertEquals("http://127.0.0.1/icon.png", info.getThumbnail());
        assertTrue(screen.isFinishing());
    }
}
