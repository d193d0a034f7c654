package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept for the life of the installation, in its own preferences
 * file so that clearing the default preferences at logout keeps it.
 */
public class InstallationIdStore {
    private static final String KEY = "installation_id";

    public static synchronized String getInstallationId(Context context) {
        SharedPreferences sp = PreferenceUtils.getSharedPreferences(context, "installation");
        String installationId = sp.getString(KEY, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            sp.edit().putString(KEY, installationId).commit();
        }
        return installationId;
    }
}
