// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): WeChat itself is played by
// this class. A request of a registered app, with the WeChat app installed, is answered at once as done: the app's
// own <package>.wxapi.WXEntryActivity is started with the response, as WeChat does. A sign-in code stands for this
// device's WeChat user: the same code each time, so the app's server finds the same account again.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Makes the IWXAPI of an app.
 */
public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null && isWXAppInstalled();
        }

        @Override public boolean sendReq(BaseReq req) {
            ComponentName entry = findEntryActivity();
            if (appId == null || !isWXAppInstalled() || entry == null) {
                return false;
            }
            Intent answer = new Intent().setComponent(entry);
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_CODE, userCode());
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        /**
         * Unlike the real SDK, which checks that an intent really comes from WeChat and passes
         * WeChat's own requests to onReq, this stub accepts any intent carrying the type extra and
         * only ever calls onResp.
         */
        @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            // onReq is never called here, so a handler's request path never runs against this
            // stub.
            handler.onResp(resp);
            return true;
        }

        private String userCode() {
            SharedPreferences prefs = context.getSharedPreferences("wechat_sdk", Context.MODE_PRIVATE);
            String code = prefs.getString("code_" + appId, null);
            if (code == null) {
                code = "wx-" + UUID.randomUUID();
                prefs.edit().putString("code_" + appId, code).apply();
            }
            return code;
        }

        /**
         * The app's activity that WeChat answers to: the one named <anything>.wxapi.WXEntryActivity.
         */
        private ComponentName findEntryActivity() {
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        if (info.name.endsWith(".wxapi.WXEntryActivity")) {
                            return new ComponentName(context.getPackageName(), info.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return null;
        }
    }
}
