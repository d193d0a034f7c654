/*
 * Passes a dynamic unread result to MessageDynamicFragment.onDynamicUnreadResult for the fragment
 * captured when create built this ResultCallback.
 */
package unnamed;

import com.solnono.android.net.response.social.DynamicUnreadContent;
import com.solnono.android.ui.main.MessageDynamicFragment;


public final class MessageDynamicUnreadCallback implements ResultCallback {
    private final MessageDynamicFragment fragment;

    private MessageDynamicUnreadCallback(MessageDynamicFragment messageDynamicFragment) {
        this.fragment = messageDynamicFragment;
    }

    public static ResultCallback create(MessageDynamicFragment messageDynamicFragment) {
        return new MessageDynamicUnreadCallback(messageDynamicFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast to DynamicUnreadContent assumes the request was for that content; any other
        // type throws ClassCastException, while null is forwarded.
        MessageDynamicFragment.onDynamicUnreadResult(this.fragment, (DynamicUnreadContent) obj);
    }
}
