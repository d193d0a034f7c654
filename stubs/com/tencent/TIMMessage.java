// Stand-in for the Tencent IM SDK's TIMMessage (not served by any registry).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements, and once sent or received, its sender, time, id, status and
 * conversation. Each user holds their own copy of a message, so isSelf() is from that user's side.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender;
    private boolean self = true;
    private long timestamp = System.currentTimeMillis() / 1000;
    private long uniqueId;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMConversation conversation = new TIMConversation(TIMManager.getInstance(), TIMConversationType.Invalid, "");

    /** Appends element; 0 on success, 1 for a null element. */
    public int addElement(TIMElem element) {
        if (element == null) {
            return 1;
        }
        elements.add(element);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int index) {
        return elements.get(index);
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch: when it was sent, or made when not sent yet. */
    public long timestamp() {
        return timestamp;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Of type Invalid until the message was sent or received. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** Identifier of the sender; null until sent. */
    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : ImService.instance.profileOf(sender);
    }

    /** Deletes the message on this side: it stays in the history with status HasDeleted. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    void stamp(String sender, long uniqueId) {
        this.sender = sender;
        this.uniqueId = uniqueId;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** The receiver's copy: same elements, sender, time and id, already sent. */
    TIMMessage copyFor(String receiver) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.self = receiver.equals(sender);
        copy.timestamp = timestamp;
        copy.uniqueId = uniqueId;
        copy.status = TIMMessageStatus.SendSucc;
        return copy;
    }
}
