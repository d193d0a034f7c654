// Stand-in for the QQ connect SDK (com.tencent.tauth, not served by any registry). As the real SDK does, sign-in and
// shares open com.tencent.connect.common.AssistActivity for a result (it plays the QQ app here and answers at once);
// the result comes back through the app's onActivityResult to onActivityResultData and the app's IUiListener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's handle on QQ: its session and its sign-in and share requests.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        startQq(activity, REQUEST_LOGIN, AssistActivity.ACTION_LOGIN, new Bundle());
        return 0;
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public long getExpiresIn() {
        return token.getExpireTimeInMillis();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQq(activity, REQUEST_QQ_SHARE, AssistActivity.ACTION_SHARE_TO_QQ, params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQq(activity, REQUEST_QZONE_SHARE, AssistActivity.ACTION_SHARE_TO_QZONE, params);
    }

    public void releaseResource() {
    }

    /**
     * Hands a result of a QQ request to the listener: the response on success, onCancel when QQ was left without
     * one. Returns false for request codes that are not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(AssistActivity.EXTRA_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("ret", -1) == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(json.optInt("ret"), json.optString("msg"), response));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "解析QQ返回数据失败", response));
        }
        return true;
    }

    private void startQq(Activity activity, int requestCode, String action, Bundle params) {
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra(AssistActivity.EXTRA_ACTION, action);
        intent.putExtra(AssistActivity.EXTRA_APP_ID, token.getAppId());
        intent.putExtra(AssistActivity.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
