// Stand-in for the Tencent IM SDK's TIMGroupSelfInfo (not served by any registry).
package com.tencent;

/**
 * The logged-in user's own standing in one group; it reads the service's current state, so a
 * later change of role or receive option shows at once.
 */
public class TIMGroupSelfInfo {
    private final String groupId;
    private final String user;

    TIMGroupSelfInfo(String groupId, String user) {
        this.groupId = groupId;
        this.user = user;
    }

    private ImService.Member member() {
        ImService.Group group = ImService.instance.groups.get(groupId);
        return group == null ? null : group.members.get(user);
    }

    /** NotMember once the user has left the group. */
    public TIMGroupMemberRoleType getRole() {
        synchronized (ImService.instance) {
            ImService.Member member = member();
            return member == null ? TIMGroupMemberRoleType.NotMember : member.role;
        }
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        synchronized (ImService.instance) {
            ImService.Member member = member();
            return member == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : member.receiveOpt;
        }
    }
}
