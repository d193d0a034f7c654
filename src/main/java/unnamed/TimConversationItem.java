package unnamed;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * A TIM conversation as a conversation-list row; the title is the peer's id until the list knows
 * the peer's profile or group info.
 */
public class TimConversationItem extends ConversationItem {
    private final TIMConversation conversation;

    public TimConversationItem(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    private TIMMessage last() {
        List<TIMMessage> last = conversation.getLastMsgs(1);
        return last.isEmpty() ? null : last.get(0);
    }

    @Override
    public String getTitle() {
        return conversation.getPeer();
    }

    /** The last message's summary; "" when there is none or the chat does not show its kind. */
    @Override
    public CharSequence getLastMessage() {
        TIMMessage last = last();
        ChatMessage message = last == null ? null : MessageFactory.getMessage(last);
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getTime() {
        TIMMessage last = last();
        return last == null ? 0 : last.timestamp();
    }

    @Override
    public long getUnreadCount() {
        return conversation.getUnreadMessageNum();
    }
}
