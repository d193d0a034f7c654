// Stand-in for the Tencent IM SDK's TIMGroupManager (not served by any registry): the group calls of
// one client of the in-process IM service (ImService), acting as that client's logged-in user.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creating, joining, quitting and changing groups. Joins, quits and info changes send a group tip
 * to the members.
 */
public class TIMGroupManager {
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_JOIN_FORBIDDEN = 10014;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_PRIVATE_GROUP_DISMISS = 10004;

    private final TIMManager client;

    TIMGroupManager(TIMManager client) {
        this.client = client;
    }

    /** The app client's group calls. */
    public static TIMGroupManager getInstance() {
        return TIMManager.getInstance().getGroupManager();
    }

    /** What a new group starts with; the creator is its owner and first member. */
    public static class CreateGroupParam {
        String groupId;
        String groupType = "Public";
        String groupName;
        String faceUrl = "";
        String introduction = "";
        String notification = "";
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        final List<String> members = new ArrayList<>();
        final Map<String, byte[]> custom = new HashMap<>();

        /** Without an id the service makes one. */
        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        /** "Public" (the default), "Private" or "ChatRoom". */
        public CreateGroupParam setGroupType(String groupType) {
            this.groupType = groupType;
            return this;
        }

        public CreateGroupParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public CreateGroupParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public CreateGroupParam setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public CreateGroupParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }

        /** Further first members besides the creator. */
        public CreateGroupParam setMembers(List<String> members) {
            this.members.addAll(members);
            return this;
        }

        public CreateGroupParam setCustomInfo(String key, byte[] value) {
            custom.put(key, value);
            return this;
        }
    }

    private interface Change {
        /** Changes the group as user; returns an error code, 0, or -1 for a success that sends no tip. */
        int apply(ImService.Group group, String user);
    }

    /**
     * Runs change on the group under the service's lock and reports its outcome. A successful
     * change with a tip type sends that tip to the members after the change and to alsoTell.
     */
    private void change(String groupId, TIMCallBack callBack, TIMGroupTipsType tip, Set<String> alsoTell, Change change) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        ImService service = ImService.instance;
        ImService.Group group;
        int error;
        Set<String> receivers = new LinkedHashSet<>();
        synchronized (service) {
            group = service.groups.get(groupId);
            error = group == null ? ERR_GROUP_NOT_FOUND : change.apply(group, user);
            if (group != null) {
                receivers.addAll(group.members.keySet());
            }
        }
        if (error > 0) {
            TIMManager.fail(callBack, error, "group call failed");
            return;
        }
        if (tip != null && error == 0) {
            if (alsoTell != null) {
                receivers.addAll(alsoTell);
            }
            service.sendGroupTip(group, user, tip, receivers);
        }
        TIMManager.succeed(callBack);
    }

    private static boolean canManage(ImService.Group group, String user) {
        ImService.Member member = group.members.get(user);
        return member != null && (member.role == TIMGroupMemberRoleType.Owner || member.role == TIMGroupMemberRoleType.Admin);
    }

    /** Creates a group with the logged-in user as owner; reports the group's id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callBack) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String id = create(user, param);
        if (id == null) {
            TIMManager.fail(callBack, ERR_ALREADY_MEMBER, "group exists");
        } else {
            TIMManager.succeed(callBack, id);
        }
    }

    /** Makes the group with owner as its owner; null when the id is taken. */
    static String create(String owner, CreateGroupParam param) {
        ImService service = ImService.instance;
        synchronized (service) {
            String id = param.groupId != null ? param.groupId : "@TGS#" + service.nextId();
            if (service.groups.containsKey(id)) {
                return null;
            }
            ImService.Group group = new ImService.Group(id);
            group.type = param.groupType;
            group.name = param.groupName;
            group.faceUrl = param.faceUrl;
            group.introduction = param.introduction;
            group.notification = param.notification;
            group.addOpt = param.addOpt;
            group.custom.putAll(param.custom);
            group.owner = owner;
            ImService.Member first = new ImService.Member();
            first.role = TIMGroupMemberRoleType.Owner;
            group.members.put(owner, first);
            for (String member : param.members) {
                if (!group.members.containsKey(member)) {
                    group.members.put(member, new ImService.Member());
                }
            }
            service.groups.put(id, group);
            return id;
        }
    }

    /**
     * The groups the logged-in user is a member of, in creation order.
     */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (ImService.instance) {
            for (ImService.Group group : ImService.instance.groups.values()) {
                if (group.members.containsKey(user)) {
                    list.add(new TIMGroupBaseInfo(group.id, group.name, group.faceUrl));
                }
            }
        }
        TIMManager.succeed(callBack, list);
    }

    /** The logged-in user's role and receive option in a group. */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callBack) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMManager.succeed(callBack, new TIMGroupSelfInfo(groupId, user));
    }

    /** A group's members with their roles, for its members only. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        String user = client.getLoginUser();
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        synchronized (ImService.instance) {
            ImService.Group group = ImService.instance.groups.get(groupId);
            if (group == null || user == null || !group.members.containsKey(user)) {
                TIMManager.fail(callBack, group == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "not a member");
                return;
            }
            for (Map.Entry<String, ImService.Member> member : group.members.entrySet()) {
                list.add(new TIMGroupMemberInfo(member.getKey(), member.getValue().role));
            }
        }
        TIMManager.succeed(callBack, list);
    }

    /** Details, notification included, of groups the logged-in user belongs to. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        details(groupIds, callBack, true);
    }

    /** Details of any groups, without their notifications. */
    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        details(groupIds, callBack, false);
    }

    private void details(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack, boolean memberView) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        synchronized (ImService.instance) {
            for (String id : groupIds) {
                ImService.Group group = ImService.instance.groups.get(id);
                if (group == null || memberView && !group.members.containsKey(user)) {
                    TIMManager.fail(callBack, group == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "no such group");
                    return;
                }
                list.add(new TIMGroupDetailInfo(group, memberView));
            }
        }
        TIMManager.succeed(callBack, list);
    }

    /** Public info of the groups whose name contains name. */
    public void searchGroupByName(String name, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        List<String> ids = new ArrayList<>();
        synchronized (ImService.instance) {
            for (ImService.Group group : ImService.instance.groups.values()) {
                if (group.name != null && group.name.contains(name)) {
                    ids.add(group.id);
                }
            }
        }
        getGroupPublicInfo(ids, callBack);
    }

    /**
     * Joins at once when the group takes anyone; a group that needs approval takes the request
     * without adding the member (no approval is ever given); a closed group refuses.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        change(groupId, callBack, TIMGroupTipsType.Join, null, (group, user) -> {
            if (group.members.containsKey(user)) {
                return ERR_ALREADY_MEMBER;
            }
            if (group.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
                return ERR_JOIN_FORBIDDEN;
            }
            if (group.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {
                return -1;
            }
            group.members.put(user, new ImService.Member());
            return 0;
        });
    }

    /** Adds users to a group the logged-in user belongs to; each gets a join tip. */
    public void inviteGroupMember(String groupId, List<String> users, TIMCallBack callBack) {
        String user = client.getLoginUser();
        ImService service = ImService.instance;
        List<String> added = new ArrayList<>();
        ImService.Group group;
        synchronized (service) {
            group = service.groups.get(groupId);
            if (group == null || user == null || !group.members.containsKey(user)) {
                TIMManager.fail(callBack, group == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "not a member");
                return;
            }
            for (String invited : users) {
                if (!group.members.containsKey(invited)) {
                    group.members.put(invited, new ImService.Member());
                    added.add(invited);
                }
            }
        }
        for (String invited : added) {
            service.sendGroupTip(group, invited, TIMGroupTipsType.Join, service.membersOf(group));
        }
        TIMManager.succeed(callBack);
    }

    /** Leaves a group; the owner cannot. The members and the leaver get a quit tip. */
    public void quitGroup(String groupId, TIMCallBack callBack) {
        Set<String> leaver = new LinkedHashSet<>();
        change(groupId, callBack, TIMGroupTipsType.Quit, leaver, (group, user) -> {
            ImService.Member member = group.members.get(user);
            if (member == null) {
                return ERR_NO_PERMISSION;
            }
            if (member.role == TIMGroupMemberRoleType.Owner) {
                return ERR_OWNER_CANNOT_QUIT;
            }
            group.members.remove(user);
            leaver.add(user);
            return 0;
        });
    }

    /** Dismisses a group; only its owner can, and a Private group cannot be dismissed. */
    public void deleteGroup(String groupId, TIMCallBack callBack) {
        change(groupId, callBack, null, null, (group, user) -> {
            if ("Private".equals(group.type)) {
                return ERR_PRIVATE_GROUP_DISMISS;
            }
            if (!user.equals(group.owner)) {
                return ERR_NO_PERMISSION;
            }
            ImService.instance.groups.remove(group.id);
            return 0;
        });
    }

    /** Runs an info change that only the owner or an admin may make. */
    private void manage(String groupId, TIMCallBack callBack, Change change) {
        change(groupId, callBack, TIMGroupTipsType.ModifyGroupInfo, null,
                (group, user) -> canManage(group, user) ? change.apply(group, user) : ERR_NO_PERMISSION);
    }

    public void modifyGroupName(String groupId, String name, TIMCallBack callBack) {
        manage(groupId, callBack, (group, user) -> {
            group.name = name;
            return 0;
        });
    }

    public void modifyGroupIntroduction(String groupId, String introduction, TIMCallBack callBack) {
        manage(groupId, callBack, (group, user) -> {
            group.introduction = introduction;
            return 0;
        });
    }

    public void modifyGroupAddOpt(String groupId, TIMGroupAddOpt addOpt, TIMCallBack callBack) {
        manage(groupId, callBack, (group, user) -> {
            group.addOpt = addOpt;
            return 0;
        });
    }

    /** The owner or an admin mutes a member for seconds (0 lifts it). */
    public void modifyGroupMemberInfoSetSilence(String groupId, String member, long seconds, TIMCallBack callBack) {
        change(groupId, callBack, null, null, (group, user) -> {
            if (!canManage(group, user) || !group.members.containsKey(member)) {
                return ERR_NO_PERMISSION;
            }
            group.members.get(member).silenceUntil = System.currentTimeMillis() / 1000 + seconds;
            return 0;
        });
    }

    /** The logged-in user's own choice of how to receive the group's messages. */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack callBack) {
        change(groupId, callBack, null, null, (group, user) -> {
            ImService.Member member = group.members.get(user);
            if (member == null) {
                return ERR_NO_PERMISSION;
            }
            member.receiveOpt = opt;
            return 0;
        });
    }
}
