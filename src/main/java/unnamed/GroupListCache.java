package unnamed;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups the IM user belongs to, by group id, as TIM last listed them.
 */
public class GroupListCache {

    private static final GroupListCache instance = new GroupListCache();

    private final Map<String, TIMGroupBaseInfo> groups = new LinkedHashMap<>();

    private GroupListCache() {
    }

    public static GroupListCache getInstance() {
        return instance;
    }

    /**
     * Reloads the list from TIM; on an error the cache keeps what it held.
     */
    public void refresh() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
                AppLog.debug("TIM", "群列表获取失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> list) {
                synchronized (groups) {
                    groups.clear();
                    for (TIMGroupBaseInfo info : list) {
                        groups.put(info.getGroupId(), info);
                    }
                }
            }
        });
    }
}
