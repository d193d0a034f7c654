package unnamed;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.solnono.android.common.util.BroadCastUtil;

/**
 * Tells the app whether any IM conversation holds unread messages.
 */
public class UnreadManager {

    private static final UnreadManager instance = new UnreadManager();

    private UnreadManager() {
    }

    public static UnreadManager getInstance() {
        return instance;
    }

    /**
     * Sends the unread broadcast: true when a conversation of the logged-in user has an unread
     * message.
     */
    public void broadcastUnread() {
        BroadCastUtil.notifyUnreadState(AppContext.getContext(), hasUnread());
    }

    private boolean hasUnread() {
        TIMManager manager = TIMManager.getInstance();
        long count = manager.getConversationCount();
        for (long i = 0; i < count; i++) {
            TIMConversation conversation = manager.getConversationByIndex(i);
            if (conversation != null && conversation.getUnreadMessageNum() > 0) {
                return true;
            }
        }
        return false;
    }
}
