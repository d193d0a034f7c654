// Stand-in for the Tencent IM SDK's TIMConversation (not served by any registry): one conversation of
// the logged-in user in the in-process IM service.
package com.tencent;

/**
 * A conversation with one peer (a user or a group), obtained from TIMManager.getConversation.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Received messages not yet read; 0 until messages from others are delivered. */
    private long unreadMessageNum;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unreadMessageNum;
    }
}
