package com.solnono.android.im.timchat.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMValueCallBack;
import com.solnono.android.net.response.social.FollowSchoolsStatus;
import com.solnono.android.net.response.social.SchoolContent;

import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import com.bumptech.glide.Glide;
import unnamed.SchoolGroupApi;
import unnamed.SocialApi;

/**
 * Callback for the group public-info request. It fills the header and school details and sets
 * `schoolId` on the activity.
 */
public class GroupProfileActivity$1 implements TIMValueCallBack {
    final GroupProfileActivity activity;
    final TextView groupNameView;
    final TextView memberCountView;

    GroupProfileActivity$1(final GroupProfileActivity activity, final TextView groupNameView, final TextView memberCountView) {
        this.activity = activity;
        this.groupNameView = groupNameView;
        this.memberCountView = memberCountView;
    }

    @Override
    public void onSuccess(Object o) {
        showGroupDetail((List<TIMGroupDetailInfo>) o);
    }

    @Override
    public void onError(int i, String s) {

    }

    /**
     * Uses only the first entry; an empty list changes nothing.
     */
    public void showGroupDetail(List<TIMGroupDetailInfo> list) {
        if (list.size() > 0) {
            TIMGroupDetailInfo info = list.get(0);
            Map<String, byte[]> custom = info.getCustom();
            try {
                // Custom fields are raw bytes, decoded with the platform default charset. A
                // missing key throws inside the try, and everything after it is skipped: name,
                // member count, school requests and the member row.
                activity.schoolId = new String(custom.get("schoolId"));
                String schoolName = new String(custom.get("schoolName"));
                activity.schoolNameView.setText(schoolName);
                this.groupNameView.setText(info.getGroupName());
                this.memberCountView.setText("(" + String.valueOf(info.getMemberNum()) + ")");

                if (!TextUtils.isEmpty(activity.schoolId)) {
                    SchoolGroupApi schoolGroupApi = activity.retrofit.create(SchoolGroupApi.class);
                    SocialApi socialApi = activity.retrofit.create(SocialApi.class);
                    activity.request(schoolGroupApi.getSchoolDetail(activity.schoolId),
                            content -> showSchoolContent(content));
                    // The follow status matters only to non-members, who see the enter button.
                    if (!activity.isInGroup) {
                        activity.request(socialApi.getFollowSchoolStatus(AccountManager.getUserId(), activity.schoolId),
                                status -> showFollowStatus(status));
                    }
                }
                this.activity.siMember.setDescription(info.getMemberNum() + "人");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showSchoolContent(SchoolContent content) {
        if (content.getName() != null) {
            this.activity.schoolNameView.setText(content.getName());
        }
        if (content.getThumbnailUrl() != null) {
            Glide.with(this.activity).load(content.getThumbnailUrl()).into(activity.schoolLogoView);
        }
    }

    /**
     * This is the only place the enter button becomes visible. Its label says whether a follow
     * happens before joining.
     */
    private void showFollowStatus(FollowSchoolsStatus status) {
        activity.isFollowing = status.get(activity.schoolId);
        if (activity.isFollowing) {
            activity.btnEnterGroup.setText("加入群聊");
        } else {
            activity.btnEnterGroup.setText("关注并加入群聊");
        }
        activity.btnEnterGroup.setVisibility(View.VISIBLE);
    }
}
