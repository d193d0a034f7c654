// Stand-in for the Tencent IM SDK's TIMGroupMemberRoleType (not served by any registry).
package com.tencent;

/**
 * A user's role in a group.
 */
public enum TIMGroupMemberRoleType {
    NotMember, Normal, Admin, Owner
}
