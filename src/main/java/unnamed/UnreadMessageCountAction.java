/*
 * Callback that casts each received result to the unread message count content type and hands it,
 * with the activity captured at creation, to that activity's static dispatch method.
 */
package unnamed;

import com.solnono.android.MainActivity;
import com.solnono.android.net.response.social.UnReadMessagecountContent;

public final class UnreadMessageCountAction implements ResultCallback {
    private final MainActivity activity;

    private UnreadMessageCountAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static ResultCallback create(MainActivity mainActivity) {
        return new UnreadMessageCountAction(mainActivity);
    }

    @Override
    public void call(Object obj) {
        MainActivity.dispatchUnreadCount(this.activity, (UnReadMessagecountContent) obj);
    }
}
