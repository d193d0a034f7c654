package com.solnono.android.net.response;

import java.util.List;

/**
 * The chat groups of a school: their IM group ids, and the group a newcomer is offered.
 */
public class SchoolChatGroups implements Entity {
    private List<String> groupIds;
    private String defaultGroupId;

    public List<String> getGroupIds() {
        return groupIds;
    }

    public String getDefaultGroupId() {
        return defaultGroupId;
    }
}
