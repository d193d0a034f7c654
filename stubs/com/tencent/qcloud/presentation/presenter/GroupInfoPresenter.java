// Stand-in for the TIM demo module's GroupInfoPresenter (com.tencent.qcloud.presentation; not served
// by any registry).
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import java.util.List;

/**
 * Loads the details of some groups for a view: a member's view (with the notification) or the
 * public one.
 */
public class GroupInfoPresenter {
    private final GroupInfoView view;
    private final List<String> groupIds;
    private final boolean isInGroup;

    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
        this.isInGroup = isInGroup;
    }

    /** The view gets the details; on an error it gets nothing. */
    public void getGroupDetailInfo() {
        TIMValueCallBack<List<TIMGroupDetailInfo>> callBack = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                view.showGroupInfo(infos);
            }
        };
        if (isInGroup) {
            TIMGroupManager.getInstance().getGroupDetailInfo(groupIds, callBack);
        } else {
            TIMGroupManager.getInstance().getGroupPublicInfo(groupIds, callBack);
        }
    }
}
