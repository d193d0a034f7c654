// Stand-in for the Tencent IM SDK's TIMGroupManager (not served by any registry): the groups of the
// in-process IM service and who is a member of each.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups by id, in creation order, with their member identifiers.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, TIMGroupBaseInfo> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * The groups the logged-in user is a member of, in creation order.
     */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (this) {
            for (TIMGroupBaseInfo group : groups.values()) {
                Set<String> groupMembers = members.get(group.getGroupId());
                if (groupMembers != null && groupMembers.contains(user)) {
                    list.add(group);
                }
            }
        }
        TIMManager.succeed(callBack, list);
    }
}
