package unnamed;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The groups the IM user belongs to, by group id, as TIM last listed them, with the user's own
 * role and receive option in each. Every group tip (GroupEvent) reloads it.
 */
public class GroupListCache implements Observer {

    private static final GroupListCache instance = new GroupListCache();

    private final Map<String, TIMGroupBaseInfo> groups = new LinkedHashMap<>();
    private final Map<String, TIMGroupSelfInfo> selfInfos = new LinkedHashMap<>();

    private GroupListCache() {
        GroupEvent.getInstance().addObserver(this);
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
                        loadSelfInfo(info.getGroupId());
                    }
                }
            }
        });
    }

    private void loadSelfInfo(final String groupId) {
        TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                synchronized (groups) {
                    selfInfos.put(groupId, info);
                }
            }
        });
    }

    public boolean isInGroup(String groupId) {
        synchronized (groups) {
            return groups.containsKey(groupId);
        }
    }

    /** NotMember for a group the user is not in. */
    public TIMGroupMemberRoleType getRole(String groupId) {
        synchronized (groups) {
            TIMGroupSelfInfo info = groups.containsKey(groupId) ? selfInfos.get(groupId) : null;
            return info == null ? TIMGroupMemberRoleType.NotMember : info.getRole();
        }
    }

    /** ReceiveAndNotify for a group the user is not in. */
    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        synchronized (groups) {
            TIMGroupSelfInfo info = groups.containsKey(groupId) ? selfInfos.get(groupId) : null;
            return info == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : info.getRecvMsgOption();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }
}
