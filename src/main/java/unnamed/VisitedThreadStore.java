package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flag, visited threads and group notices, in a preferences file of their own that a
 * logout does not clear.
 */
public class VisitedThreadStore {
    private static final String FILE = "visited";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * True until the introduction has been shown once.
     */
    public static boolean isIntroductionShown(Context context) {
        return prefs(context).getBoolean("introduction", true);
    }

    public static void setIntroductionShown(Context context, boolean value) {
        prefs(context).edit().putBoolean("introduction", value).apply();
    }

    /**
     * Keeps notice as the group's last seen notice; true when it differs from the one kept before.
     */
    public static boolean updateGroupNotification(Context context, String groupId, String notice) {
        if (notice.equals(prefs(context).getString("notice_" + groupId, null))) {
            return false;
        }
        prefs(context).edit().putString("notice_" + groupId, notice).apply();
        return true;
    }
}
