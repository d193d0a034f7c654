// Stand-in for the QQ connect SDK's AssistActivity (com.tencent.connect, not served by any registry). It plays the
// QQ app: a sign-in is granted at once (a fresh access token, and the same openid every time for this app on this
// device), and a share is reported done. The answer is the activity result the SDK hands to onActivityResultData.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Answers one QQ request with RESULT_OK and the response JSON, then finishes.
 */
public class AssistActivity extends Activity {
    public static final String EXTRA_ACTION = "key_action";
    public static final String EXTRA_APP_ID = "key_app_id";
    public static final String EXTRA_PARAMS = "key_params";
    public static final String EXTRA_RESPONSE = "key_response";
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_SHARE_TO_QQ = "action_share_qq";
    public static final String ACTION_SHARE_TO_QZONE = "action_share_qzone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            if (ACTION_LOGIN.equals(getIntent().getStringExtra(EXTRA_ACTION))) {
                response.put("openid", openId(getIntent().getStringExtra(EXTRA_APP_ID)));
                response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                response.put("expires_in", "7776000");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESPONSE, response.toString()));
        finish();
    }

    private String openId(String appId) {
        SharedPreferences prefs = getSharedPreferences("qq_connect", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        return openId;
    }
}
