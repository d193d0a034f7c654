// Stand-in for the Tencent IM SDK's TIMFriendshipManager (not served by any registry): the profile,
// friend and blacklist calls of one client of the in-process IM service (ImService).
package com.tencent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Profiles, friends (kept in named friend groups) and the blacklist of the logged-in user.
 */
public class TIMFriendshipManager {
    private final TIMManager client;

    TIMFriendshipManager(TIMManager client) {
        this.client = client;
    }

    /** The app client's profile and friend calls. */
    public static TIMFriendshipManager getInstance() {
        return TIMManager.getInstance().getFriendshipManager();
    }

    /** The logged-in user, or null after failing callBack or valueCallBack. */
    private String user(TIMCallBack callBack, TIMValueCallBack<?> valueCallBack) {
        String user = client.getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            TIMManager.fail(valueCallBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    /**
     * The logged-in user's profile.
     */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        String user = user(null, callBack);
        if (user != null) {
            TIMManager.succeed(callBack, ImService.instance.profileOf(user));
        }
    }

    /** Profiles of the given users, in the same order. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (user(null, callBack) == null) {
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        for (String identifier : identifiers) {
            list.add(ImService.instance.profileOf(identifier));
        }
        TIMManager.succeed(callBack, list);
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        String user = user(callBack, null);
        if (user != null) {
            ImService.instance.profileOf(user).setNickName(nickName);
            TIMManager.succeed(callBack);
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        String user = user(callBack, null);
        if (user != null) {
            ImService.instance.profileOf(user).setFaceUrl(faceUrl);
            TIMManager.succeed(callBack);
        }
    }

    /** Adds identifier to the logged-in user's friends, in friend group groupName. */
    public void addFriend(String identifier, String groupName, TIMValueCallBack<TIMFriendResult> callBack) {
        String user = user(null, callBack);
        if (user == null) {
            return;
        }
        // In this stub the friend is filed at once in the in-process store, with no network
        // request, unlike the real SDK, which sends the change to the Tencent IM servers.
        synchronized (ImService.instance) {
            LinkedHashMap<String, List<String>> groups = ImService.instance.friends.get(user);
            if (groups == null) {
                groups = new LinkedHashMap<>();
                ImService.instance.friends.put(user, groups);
            }
            for (List<String> members : groups.values()) {
                members.remove(identifier);
            }
            if (!groups.containsKey(groupName)) {
                groups.put(groupName, new ArrayList<String>());
            }
            groups.get(groupName).add(identifier);
        }
        TIMManager.succeed(callBack, new TIMFriendResult());
    }

    /** The logged-in user's friend groups in the order they were made, with their friends' profiles. */
    public void getFriendGroups(TIMValueCallBack<List<TIMFriendGroup>> callBack) {
        String user = user(null, callBack);
        if (user == null) {
            return;
        }
        List<TIMFriendGroup> list = new ArrayList<>();
        synchronized (ImService.instance) {
            Map<String, List<String>> groups = ImService.instance.friends.get(user);
            if (groups != null) {
                for (Map.Entry<String, List<String>> group : groups.entrySet()) {
                    List<TIMUserProfile> profiles = new ArrayList<>();
                    for (String friend : group.getValue()) {
                        profiles.add(ImService.instance.profileOf(friend));
                    }
                    list.add(new TIMFriendGroup(group.getKey(), profiles));
                }
            }
        }
        TIMManager.succeed(callBack, list);
    }

    /** Identifiers the logged-in user has blacklisted; a blacklisted user's C2C messages fail. */
    public void getBlackList(TIMValueCallBack<List<String>> callBack) {
        String user = user(null, callBack);
        if (user != null) {
            synchronized (ImService.instance) {
                TIMManager.succeed(callBack, new ArrayList<>(blackListOf(user)));
            }
        }
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(identifiers, callBack, true);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(identifiers, callBack, false);
    }

    private void changeBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack, boolean add) {
        String user = user(null, callBack);
        if (user == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (ImService.instance) {
            Set<String> blackList = blackListOf(user);
            for (String identifier : identifiers) {
                if (add) {
                    blackList.add(identifier);
                } else {
                    blackList.remove(identifier);
                }
                results.add(new TIMFriendResult());
            }
        }
        TIMManager.succeed(callBack, results);
    }

    private Set<String> blackListOf(String user) {
        Set<String> blackList = ImService.instance.blackLists.get(user);
        if (blackList == null) {
            blackList = new HashSet<>();
            ImService.instance.blackLists.put(user, blackList);
        }
        return blackList;
    }
}
