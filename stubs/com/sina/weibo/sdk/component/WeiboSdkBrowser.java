// Stand-in for the Weibo SDK's sign-in screen (com.sina.weibo.sdk, not served by any registry). It plays Weibo: the
// sign-in is granted at once with a fresh access token and the same uid every time for this app key on this device.
package com.sina.weibo.sdk.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Answers a sign-in with RESULT_OK and the values access_token, uid and expires_in, then finishes.
 */
public class WeiboSdkBrowser extends Activity {
    public static final String EXTRA_APP_KEY = "key_app_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = "uid_" + getIntent().getStringExtra(EXTRA_APP_KEY);
        SharedPreferences prefs = getSharedPreferences("weibo_sdk", Context.MODE_PRIVATE);
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (UUID.randomUUID().getMostSignificantBits() & 0x3fffffffL));
            prefs.edit().putString(key, uid).apply();
        }
        Intent values = new Intent();
        values.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putExtra("uid", uid);
        values.putExtra("expires_in", "157679999");
        setResult(RESULT_OK, values);
        finish();
    }
}
