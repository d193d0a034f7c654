package com.solnono.android.im.timchat.model;

import java.io.Serializable;

/**
 * What the conversation list knows of one group conversation, handed to AllGroupsActivity in the
 * extra "extra_conversations": last message, its time (seconds) and the unread count.
 */
public class ConversationSummary implements Serializable {
    private final String groupId;
    private final String lastMsgSummary;
    private final long numUnread;
    private final long lastMsgTime;

    public ConversationSummary(String groupId, String lastMsgSummary, long numUnread, long lastMsgTime) {
        this.groupId = groupId;
        this.lastMsgSummary = lastMsgSummary;
        this.numUnread = numUnread;
        this.lastMsgTime = lastMsgTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLastMsgSummary() {
        return lastMsgSummary;
    }

    public long getNumUnread() {
        return numUnread;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }
}
