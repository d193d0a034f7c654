// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk; not served by any registry):
// registration gives this install a reg id; pause and resume record the state. Both are kept in the
// shared preferences file "mipush" (keys "app_id", "reg_id", "paused").
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Registration and pause state of push for this install.
 */
public abstract class MiPushClient {
    private static final String PREFS = "mipush";

    /**
     * Gives the install a reg id for appId, kept until the app registers with another app id.
     * Without an app id or key nothing is registered.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.log("register failed: app id or app key is empty");
            return;
        }
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("reg_id", null);
        if (regId == null || !appId.equals(prefs.getString("app_id", null))) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_id", appId).putString("reg_id", regId).apply();
        }
        Logger.log("registered, reg id " + regId);
    }

    /**
     * The reg id, or null before registration.
     */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).apply();
        Logger.log("push paused");
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).apply();
        Logger.log("push resumed");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
