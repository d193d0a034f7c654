// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk, not served by any registry). As the real SDK does,
// authorize opens Weibo's sign-in screen for a result (WeiboSdkBrowser plays it here) and authorizeCallBack, called
// from the app's onActivityResult, hands the result to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;

import unnamed.WeiboAuthInfo;

/**
 * Signs the user in with Weibo.
 */
public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private final WeiboAuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, WeiboSdkBrowser.class);
        intent.putExtra(WeiboSdkBrowser.EXTRA_APP_KEY, authInfo.getAppKey());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
