// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo (not served by any registry).
package com.tencent;

/**
 * A group member and their role, as TIMGroupManager.getGroupMembers lists them.
 */
public class TIMGroupMemberInfo {
    private final String user;
    private final TIMGroupMemberRoleType role;

    TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
