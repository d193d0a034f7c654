// Stand-in for the Tencent IM SDK's TIMConversation (not served by any registry): one conversation of
// a client's logged-in user in the in-process IM service (ImService).
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A conversation with one peer (a user or a group), obtained from TIMManager.getConversation.
 * Its messages, unread count and draft live with the service, so every handle on the same peer
 * sees the same state.
 */
public class TIMConversation {
    /** Sending to a user who has blacklisted the sender. */
    static final int ERR_IN_PEER_BLACKLIST = 20007;
    /** Sending to a group one is not a member of. */
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    /** Sending to a group while muted in it. */
    static final int ERR_MUTED = 10017;

    private final TIMManager client;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMManager client, TIMConversationType type, String peer) {
        this.client = client;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    private ImService.Box box() {
        String user = client.getLoginUser();
        return user == null ? null : ImService.instance.box(user, type, peer);
    }

    /** Received messages not yet read; 0 without a login. */
    public long getUnreadMessageNum() {
        ImService.Box box = box();
        synchronized (ImService.instance) {
            return box == null ? 0 : box.unread;
        }
    }

    /** Marks every message of this conversation read. */
    public void setReadMessage() {
        ImService.Box box = box();
        synchronized (ImService.instance) {
            if (box != null) {
                box.unread = 0;
            }
        }
    }

    /**
     * Up to count messages older than last (from the newest when last is null), newest first,
     * deleted ones included with status HasDeleted.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        ImService.Box box = box();
        if (box == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMMessage> list = new ArrayList<>();
        synchronized (ImService.instance) {
            int end = box.messages.size();
            for (int i = 0; last != null && i < box.messages.size(); i++) {
                if (box.messages.get(i).getMsgUniqueId() == last.getMsgUniqueId()) {
                    end = i;
                }
            }
            for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                box.messages.get(i).setConversation(this);
                list.add(box.messages.get(i));
            }
        }
        TIMManager.succeed(callBack, list);
    }

    /** The newest count messages, newest first; empty without a login. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> list = new ArrayList<>();
        ImService.Box box = box();
        if (box != null) {
            synchronized (ImService.instance) {
                for (int i = box.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    box.messages.get(i).setConversation(this);
                    list.add(box.messages.get(i));
                }
            }
        }
        return list;
    }

    /** The draft kept for this conversation, or null. */
    public TIMMessageDraft getDraft() {
        ImService.Box box = box();
        synchronized (ImService.instance) {
            return box == null ? null : box.draft;
        }
    }

    /** Keeps draft for this conversation; null drops it. */
    public void setDraft(TIMMessageDraft draft) {
        ImService.Box box = box();
        synchronized (ImService.instance) {
            if (box != null) {
                box.draft = draft;
            }
        }
    }

    /**
     * Sends message from the logged-in user: it is kept in this conversation and delivered to
     * the peer (C2C) or to every other member who receives the group's messages. A peer who has
     * blacklisted the sender, a group the sender is not in or is muted in, makes it fail; a failed
     * message is kept too, with status SendFail.
     */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        send(message, callBack, false);
    }

    /**
     * Like sendMessage, but the message is only handed to the receivers' logged-in clients and
     * kept nowhere (for notices such as "typing").
     */
    public void sendOnlineMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        send(message, callBack, true);
    }

    private void send(TIMMessage message, TIMValueCallBack<TIMMessage> callBack, boolean online) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        ImService service = ImService.instance;
        message.stamp(user, service.nextId());
        message.setConversation(this);
        List<String> receivers = new ArrayList<>();
        int error = 0;
        synchronized (service) {
            if (type == TIMConversationType.C2C) {
                Set<String> blocked = service.blackLists.get(peer);
                if (blocked != null && blocked.contains(user)) {
                    error = ERR_IN_PEER_BLACKLIST;
                } else {
                    receivers.add(peer);
                }
            } else {
                ImService.Group group = service.groups.get(peer);
                if (group == null || !group.members.containsKey(user)) {
                    error = ERR_NOT_GROUP_MEMBER;
                } else if (group.members.get(user).silenceUntil > System.currentTimeMillis() / 1000) {
                    error = ERR_MUTED;
                } else {
                    for (Map.Entry<String, ImService.Member> member : group.members.entrySet()) {
                        if (!member.getKey().equals(user)
                                && member.getValue().receiveOpt != TIMGroupReceiveMessageOpt.NotReceive) {
                            receivers.add(member.getKey());
                        }
                    }
                }
            }
            message.setStatus(error == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail);
            if (!online) {
                ImService.Box box = box();
                box.messages.remove(message);
                box.messages.add(message);
            }
        }
        if (error != 0) {
            TIMManager.fail(callBack, error, "send failed");
            return;
        }
        for (String receiver : receivers) {
            service.deliver(receiver, type, type == TIMConversationType.C2C ? user : peer, message, online);
        }
        TIMManager.succeed(callBack, message);
    }
}
