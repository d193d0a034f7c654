package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The push provider PushManager uses when the appId/appKey pair is set. No push SDK for it is
 * served, so it works in-process: init gives this install a device token and hands it to the
 * config's listener; onStart and onStop record whether push is on. Both are kept in the preferences
 * file "push" (keys "device_token", "enabled").
 */
public class DefaultPushProvider implements PushProvider {

    private static final String PREFS = "push";

    @Override
    public String getToken(Context context) {
        return prefs(context).getString("device_token", null);
    }

    @Override
    public void init(PushConfig pushConfig) {
        Context context = pushConfig.getApplication();
        String token = getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("device_token", token).apply();
        }
        if (pushConfig.getListener() != null) {
            pushConfig.getListener().onRegistered(context, token);
        }
    }

    @Override
    public void onStart(Context context) {
        prefs(context).edit().putBoolean("enabled", true).apply();
    }

    @Override
    public void onStop(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceUtils.getSharedPreferences(context, PREFS);
    }
}
