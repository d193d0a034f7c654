/*
 * Static wrappers over android.util.Log at debug and error level.
 */
package unnamed;

import android.util.Log;

/**
 * Log wrapper used by the app's classes.
 */
public class AppLog {
    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        // Short alias of debug.
        debug(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, "error", throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e("AppLog", "exception", throwable);
    }
}
