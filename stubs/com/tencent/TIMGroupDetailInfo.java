// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo (not served by any registry).
package com.tencent;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's details at the time they were asked for. The public info of a group leaves the
 * notification empty.
 */
public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String faceUrl;
    private final String groupIntroduction;
    private final String groupNotification;
    private final String groupOwner;
    private final String groupType;
    private final long memberNum;
    private final TIMGroupAddOpt groupAddOpt;
    private final Map<String, byte[]> custom;

    TIMGroupDetailInfo(ImService.Group group, boolean withNotification) {
        groupId = group.id;
        groupName = group.name;
        faceUrl = group.faceUrl;
        groupIntroduction = group.introduction;
        groupNotification = withNotification ? group.notification : "";
        groupOwner = group.owner;
        groupType = group.type;
        memberNum = group.members.size();
        groupAddOpt = group.addOpt;
        custom = new HashMap<>(group.custom);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    /** "Public", "Private" or "ChatRoom". */
    public String getGroupType() {
        return groupType;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return groupAddOpt;
    }

    /** The group's custom fields by key, as set when it was created. */
    public Map<String, byte[]> getCustom() {
        return custom;
    }
}
