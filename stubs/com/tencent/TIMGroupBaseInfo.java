// Stand-in for the Tencent IM SDK's TIMGroupBaseInfo (not served by any registry).
package com.tencent;

/**
 * Id, name and face of a group, as TIMGroupManager.getGroupList lists them.
 */
public class TIMGroupBaseInfo {
    private final String groupId;
    private String groupName;
    private String faceUrl;

    TIMGroupBaseInfo(String groupId, String groupName, String faceUrl) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.faceUrl = faceUrl;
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
}
