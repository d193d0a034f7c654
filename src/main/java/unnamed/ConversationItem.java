package unnamed;

/**
 * One row of the conversation list: title, last message, its time (seconds) and unread count.
 */
public abstract class ConversationItem {
    public abstract String getTitle();

    public abstract CharSequence getLastMessage();

    public abstract long getTime();

    public abstract long getUnreadCount();
}
