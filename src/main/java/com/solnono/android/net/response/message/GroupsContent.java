/*
 * Holds one page of a city's chat groups as read from a response, each with its IM group id, name
 * and avatar URL, plus a flag saying whether more pages follow.
 */
package com.solnono.android.net.response.message;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * One page of a city's chat groups.
 */
public class GroupsContent implements Entity {
    /**
     * Has no initializer, so it stays null unless the parsed data supplies it.
     */
    private List<ChatGroupsBean> chatGroups;
    private boolean hasMore;

    public List<ChatGroupsBean> getChatGroups() {
        return chatGroups;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * One group: groupId is its IM group id.
     */
    public static class ChatGroupsBean implements Entity {
        private String groupId;
        private String name;
        private String avatarUrl;

        public String getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
