package unnamed;

import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM friend list of the logged-in user, by friend group. getInstance() after the IM login
 * loads it; clear() at logout drops it, so the next login starts with a fresh one.
 */
public class FriendshipCache {

    private static FriendshipCache instance;

    private final Map<String, List<FriendItem>> friendsByGroup = new LinkedHashMap<>();

    private FriendshipCache() {
        TIMFriendshipManager.getInstance().getFriendGroups(new TIMValueCallBack<List<TIMFriendGroup>>() {
            @Override
            public void onError(int code, String desc) {
                AppLog.debug("TIM", "好友列表获取失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendGroup> groups) {
                for (TIMFriendGroup group : groups) {
                    List<FriendItem> friends = new ArrayList<>();
                    for (TIMUserProfile profile : group.getProfiles()) {
                        friends.add(new FriendItem(profile));
                    }
                    friendsByGroup.put(group.getGroupName(), friends);
                }
            }
        });
    }

    public static synchronized FriendshipCache getInstance() {
        if (instance == null) {
            instance = new FriendshipCache();
        }
        return instance;
    }

    /** Friends by friend group name, in the order of getGroupNames(). */
    public Map<String, List<FriendItem>> getFriendsByGroup() {
        return friendsByGroup;
    }

    public List<String> getGroupNames() {
        return new ArrayList<>(friendsByGroup.keySet());
    }

    public void clear() {
        synchronized (FriendshipCache.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
