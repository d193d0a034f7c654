// Stand-in for the Tencent IM servers (the IM SDK talks to them; neither is served by any registry):
// the in-process store behind the TIM* classes. It holds every user's profile, friends, blacklist
// and conversations, the groups with their members, and the clients that are logged in, and it
// delivers each message to the logged-in clients of its receivers.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the in-process IM service; every access holds the lock of the one instance.
 */
final class ImService {
    static final ImService instance = new ImService();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    final Map<String, Set<String>> blackLists = new HashMap<>();
    /** Friends of each user by friend group name, in the order they were added. */
    final Map<String, LinkedHashMap<String, List<String>>> friends = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    /** Each user's conversations by key "type/peer", in the order they were opened. */
    private final Map<String, LinkedHashMap<String, Box>> boxes = new HashMap<>();
    final List<TIMManager> clients = new ArrayList<>();
    private long nextId = 1;

    /** One conversation of one user: its messages, oldest first, the unread count and the draft. */
    static final class Box {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        long unread;
        TIMMessageDraft draft;

        Box(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    /** One group; members keep the order they joined in, the owner first. */
    static final class Group {
        final String id;
        String type;
        String name;
        String faceUrl = "";
        String introduction = "";
        String notification = "";
        String owner;
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        final Map<String, byte[]> custom = new HashMap<>();
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final long createTime = System.currentTimeMillis() / 1000;

        Group(String id) {
            this.id = id;
        }
    }

    /** A member's role in a group, how they receive its messages and until when they are muted. */
    static final class Member {
        TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
        TIMGroupReceiveMessageOpt receiveOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        /** Seconds since the epoch. */
        long silenceUntil;
    }

    private ImService() {
    }

    /** Forgets every user, group and conversation; the clients stay. */
    synchronized void reset() {
        profiles.clear();
        blackLists.clear();
        friends.clear();
        groups.clear();
        boxes.clear();
    }

    synchronized long nextId() {
        return nextId++;
    }

    synchronized TIMUserProfile profileOf(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }

    synchronized Box box(String user, TIMConversationType type, String peer) {
        LinkedHashMap<String, Box> mine = boxes.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            boxes.put(user, mine);
        }
        String key = type + "/" + peer;
        Box box = mine.get(key);
        if (box == null) {
            box = new Box(type, peer);
            mine.put(key, box);
        }
        return box;
    }

    /** The user's conversations that hold at least one message, in the order they were opened. */
    synchronized List<Box> boxesWithMessages(String user) {
        List<Box> list = new ArrayList<>();
        if (boxes.containsKey(user)) {
            for (Box box : boxes.get(user).values()) {
                if (!box.messages.isEmpty()) {
                    list.add(box);
                }
            }
        }
        return list;
    }

    /**
     * Stores a copy of message in receiver's conversation with peer and hands it to receiver's
     * logged-in clients. Unless online, the copy is kept and counted as unread when it is not the
     * receiver's own.
     */
    void deliver(String receiver, TIMConversationType type, String peer, TIMMessage message, boolean online) {
        List<TIMManager> targets = new ArrayList<>();
        TIMMessage copy;
        synchronized (this) {
            copy = message.copyFor(receiver);
            if (!online) {
                Box box = box(receiver, type, peer);
                box.messages.add(copy);
                if (!copy.isSelf()) {
                    box.unread++;
                }
            }
            for (TIMManager client : clients) {
                if (receiver.equals(client.getLoginUser())) {
                    targets.add(client);
                }
            }
        }
        for (TIMManager client : targets) {
            client.onNewMessage(client.getConversation(type, peer), copy);
        }
    }

    /**
     * Sends a group tip about operator's change to every user in receivers; for example a join
     * tip goes to the members after the join.
     */
    void sendGroupTip(Group group, String operator, TIMGroupTipsType tipsType, Set<String> receivers) {
        TIMMessage tip = new TIMMessage();
        tip.addElement(new TIMGroupTipsElem(tipsType, group.id, group.name, profileOf(operator)));
        tip.stamp(operator, nextId());
        for (String receiver : new ArrayList<>(receivers)) {
            deliver(receiver, TIMConversationType.Group, group.id, tip, false);
        }
    }

    synchronized Set<String> membersOf(Group group) {
        return new LinkedHashSet<>(group.members.keySet());
    }
}
