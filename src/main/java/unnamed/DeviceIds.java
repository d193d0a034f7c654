package unnamed;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Reads and normalises the device identifiers FingerprintManager reports.
 */
public class DeviceIds {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    /**
     * The secure setting of that name (e.g. android_id), or "" when the device has none.
     */
    public static String lookup(String name) {
        String value = Settings.Secure.getString(AppContext.getContext().getContentResolver(), name);
        return value == null ? "" : value;
    }

    /**
     * A hardware id in lower case; "" for a missing id or the platform's "unknown".
     */
    public static String normalizeId(String id) {
        if (TextUtils.isEmpty(id) || Build.UNKNOWN.equalsIgnoreCase(id.trim())) {
            return "";
        }
        return id.trim().toLowerCase(Locale.US);
    }

    /**
     * The values joined by commas.
     */
    public static String join(String[] values) {
        return TextUtils.join(",", values);
    }

    /**
     * Rooted: a build signed with test keys, or an su binary in one of the usual places.
     */
    public static Boolean isRooted(Boolean testKeys) {
        if (Boolean.TRUE.equals(testKeys)) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
