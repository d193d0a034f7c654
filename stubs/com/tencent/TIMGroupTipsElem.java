// Stand-in for the Tencent IM SDK's TIMGroupTipsElem (not served by any registry).
package com.tencent;

/**
 * A group tip, made by the service when a member joins or quits or the group's info changes.
 */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final TIMUserProfile opUserInfo;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, TIMUserProfile opUserInfo) {
        super(TIMElemType.GroupTips);
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUserInfo = opUserInfo;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }
}
