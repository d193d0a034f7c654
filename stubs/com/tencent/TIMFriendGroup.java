// Stand-in for the Tencent IM SDK's TIMFriendGroup (not served by any registry).
package com.tencent;

import java.util.List;

/**
 * A named friend group with its friends' profiles.
 */
public class TIMFriendGroup {
    private final String groupName;
    private final List<TIMUserProfile> profiles;

    TIMFriendGroup(String groupName, List<TIMUserProfile> profiles) {
        this.groupName = groupName;
        this.profiles = profiles;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TIMUserProfile> getProfiles() {
        return profiles;
    }
}
