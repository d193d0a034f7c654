// Stand-in for the TIM demo module's GroupInfoView (com.tencent.qcloud.presentation; not served by any
// registry).
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * A screen that shows group details (a group's profile, or search results).
 */
public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> groupInfos);
}
