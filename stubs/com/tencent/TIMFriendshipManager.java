// Stand-in for the Tencent IM SDK's TIMFriendshipManager (not served by any registry): the user
// profiles of the in-process IM service.
package com.tencent;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles by user identifier; a user's profile is made on first use.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * The logged-in user's profile.
     */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMManager.succeed(callBack, profileOf(user));
    }

    private synchronized TIMUserProfile profileOf(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }
}
