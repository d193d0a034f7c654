/*
 * Receives WeChat SDK callbacks in this activity. onCreate builds the IWXAPI with the app id and
 * passes it the launching intent, onNewIntent does the same for later intents, and the SDK then
 * calls onResp. A successful login response hands its code to CheckUserActivity, and share results
 * are posted on the EventBus as ShareEvent objects. Each response ends with finish(). The activity
 * registers on the EventBus in onCreate and unregisters in onDestroy.
 */
package com.solnono.client.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.client.android.R;

import unnamed.AppLog;
import unnamed.EventBus;
import unnamed.IdGenerator;
import unnamed.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // api must exist before handleIntent runs, and onNewIntent reuses this same field, so it
        // depends on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, IdGenerator.WeChatConfig.getAppId());
        api.handleIntent(getIntent(), this);

        // Paired with the unregister in onDestroy so the bus does not keep hold of a destroyed
        // activity.
        EventBus.register(this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * The two type checks are independent ifs, and finish() runs after every response, including
     * types matched by neither branch.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // wechat login (send auth)
        if (baseResp.getType() == 1) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast assumes a type-1 response is a SendAuth.Resp. The code is passed to
                    // CheckUserActivity as the extra "extra_wechat_code".
                    String code = ((SendAuth.Resp) baseResp).code;
                    Intent intent = new Intent(getApplicationContext(), CheckUserActivity.class);
                    intent.putExtra("extra_wechat_code", code);
                    // NEW_TASK is needed because the intent is started from an application context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    // Every non-OK login result, user cancel included, shows the same error toast.
                    ToastUtils.showToast(this,R.string.xmlLogin_thirdPartLoginError);
                    break;
            }
        }

        // wechatshare
        if (baseResp.getType() == 2){

            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:

                    AppLog.error("WX", "我擦：" + baseResp.getType()+"");
                    // Subscribers tell the outcomes apart by eventName. Anything other than OK or
                    // user cancel falls through as "weixin_share_fail".
                    EventBus.post(new ShareEvent("weixin_share"));
                    AppLog.error("WX", "我擦：" + baseResp.getType()+"");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.post(new ShareEvent("weixin_share_cancel"));
                    break;
                default:
                    EventBus.post(new ShareEvent("weixin_share_fail"));
                    break;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
    /**
     * ShareEvent is a non-static inner class, so each instance holds a reference to the activity
     * that created it.
     */
    public class ShareEvent{
        public String eventName;
        public ShareEvent(String eventName){
            this.eventName=eventName;
        }
    }
}
