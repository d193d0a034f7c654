// Stand-in for the TIM demo module's GroupManagerPresenter (com.tencent.qcloud.presentation; not
// served by any registry).
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import java.util.List;

/**
 * Group search for a view, and dismissing or quitting a group.
 */
public class GroupManagerPresenter {
    private final GroupInfoView view;

    public GroupManagerPresenter(GroupInfoView view) {
        this.view = view;
    }

    /** The view gets the groups whose name contains name; on an error it gets nothing. */
    public void searchGroupByName(String name) {
        TIMGroupManager.getInstance().searchGroupByName(name, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                view.showGroupInfo(infos);
            }
        });
    }

    public static void dismissGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().deleteGroup(groupId, callBack);
    }

    public static void quitGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }
}
