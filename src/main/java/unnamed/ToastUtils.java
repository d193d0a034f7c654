/*
 * Shows Toast.LENGTH_SHORT toasts. Every overload ends in show(Context, String); the resource
 * overloads first format the string with getString(resId, formatArgs).
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource.
 */
public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, Object... formatArgs) {
        show(context, context.getString(resId, formatArgs));
    }

    /**
     * Takes an array instead of varargs; passed on, the array is spread as the format arguments.
     */
    public static void showRes(Context context, int resId, Object[] formatArgs) {
        show(context, resId, formatArgs);
    }

    public static void showResource(Context context, int resId, Object... formatArgs) {
        show(context, resId, formatArgs);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /**
     * Calls the varargs overload with an empty argument array.
     */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
