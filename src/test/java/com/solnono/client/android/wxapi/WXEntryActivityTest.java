/*
 * Drives WXEntryActivity the way the WeChat SDK reaches it. A request is sent through IWXAPI, the
 * activity the SDK starts is captured and built, and the test then checks where control goes next.
 * A sign-in answer must start CheckUserActivity with a non-empty code. Share results are read back
 * as event names posted on EventBus to this test object, which setUp registers and tearDown
 * unregisters. A failed sign-in is checked by the latest toast and by no further activity being
 * started.
 */
package com.solnono.client.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.solnono.android.R;
import com.solnono.android.ui.account.CheckUserActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventBus;
import unnamed.IdGenerator;
import unnamed.Subscribe;

/**
 * WeChat's answers reaching the app (J12): a sign-in code goes to the account screen, a share result onto the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Event names in the order they are posted; the final assertion compares the whole list, so
     * both order and count matter.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Subscribe
    public void onShare(WXEntryActivity.ShareEvent event) {
        events.add(event.eventName);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installs a package named com.tencent.mm in Robolectric's package manager so the SDK
        // finds the WeChat package installed when answer sends a request.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        EventBus.register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps events posted by later tests out of this instance's list.
        EventBus.unregister(this);
    }

    /** Sends the request as the app does and lets WeChat's answer reach WXEntryActivity. */
    private WXEntryActivity answer(BaseReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(app, null);
        api.registerApp(IdGenerator.WeChatConfig.getAppId());
        // Here the SDK's request shows up as a started activity, which the next line takes from
        // the shadow application's queue. The assertion after it fails the test if that activity
        // is not WXEntryActivity.
        assertTrue(api.sendReq(req));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the captured intent, so
        // it has handled the answer before it is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void signInCodeOpensTheAccountScreen() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weixinLogin";
        WXEntryActivity entry = answer(req);

        // answer already took the first started activity, so this next one is what WXEntryActivity
        // itself started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckUserActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("extra_wechat_code").isEmpty());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareResultsArePostedAndAFailedSignInToasts() {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = "http://127.0.0.1/education/post/1/2";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = new WXMediaMessage(page);
        WXEntryActivity entry = answer(req);
        assertTrue(entry.isFinishing());

        // onResp is called directly here, yet three names are expected. The first is posted while
        // answer handles the share, then one follows for the cancel code and one for -3.
        entry.onResp(resp(SendMessageToWX.TYPE, BaseResp.ErrCode.ERR_USER_CANCEL));
        entry.onResp(resp(SendMessageToWX.TYPE, -3));
        assertEquals(java.util.Arrays.asList("weixin_share", "weixin_share_cancel", "weixin_share_fail"), events);

        entry.onResp(resp(SendAuth.TYPE, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(entry.getString(R.string.xmlLogin_thirdPartLoginError), ShadowToast.getTextOfLatestToast());
        // Null shows the failed sign-in started no activity, unlike the successful one in the
        // other test.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static BaseResp resp(int type, int errCode) {
        // Any type other than SendAuth.TYPE gets a SendMessageToWX.Resp, so the type only decides
        // the subclass; errCode is the only field set.
        BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }
}
