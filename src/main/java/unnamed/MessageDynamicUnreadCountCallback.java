/*
 * Forwards an unread message count result to MessageDynamicFragment.onUnreadCountResult for one
 * fragment, kept in a final field from creation.
 */
package unnamed;

import com.solnono.android.net.response.social.UnReadMessagecountContent;
import com.solnono.android.ui.main.MessageDynamicFragment;


public final class MessageDynamicUnreadCountCallback implements ResultCallback {
    private final MessageDynamicFragment fragment;

    private MessageDynamicUnreadCountCallback(MessageDynamicFragment messageDynamicFragment) {
        this.fragment = messageDynamicFragment;
    }

    public static ResultCallback create(MessageDynamicFragment messageDynamicFragment) {
        return new MessageDynamicUnreadCountCallback(messageDynamicFragment);
    }

    @Override
    public void call(Object obj) {
        // The result is cast to UnReadMessagecountContent; another type throws ClassCastException
        // before the fragment is reached.
        MessageDynamicFragment.onUnreadCountResult(this.fragment, (UnReadMessagecountContent) obj);
    }
}
