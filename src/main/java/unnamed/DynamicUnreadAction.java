/*
 * Callback that casts each received result to the unread-dynamic content type and hands it, with
 * the activity captured at creation, to that activity's static dispatch method.
 */
package unnamed;

import com.solnono.android.MainActivity;
import com.solnono.android.net.response.social.DynamicUnreadContent;

public final class DynamicUnreadAction implements ResultCallback {
    private final MainActivity activity;

    private DynamicUnreadAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static ResultCallback create(MainActivity mainActivity) {
        return new DynamicUnreadAction(mainActivity);
    }

    @Override
    public void call(Object obj) {
        MainActivity.dispatchDynamicUnread(this.activity, (DynamicUnreadContent) obj);
    }
}
