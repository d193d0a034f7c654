package com.solnono.android.im.timchat.ui;

import android.text.Html;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMValueCallBack;
import com.solnono.android.im.timchat.model.NotificationModel;
import com.solnono.android.widget.WebViewActivity;

import java.util.List;

public class GroupProfileActivity$6 implements TIMValueCallBack {
    final GroupProfileActivity activity;

    GroupProfileActivity$6(final GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        showGroupNotification((List<TIMGroupDetailInfo>) object);
    }

    @Override
    public void onError(int i, String s) {

    }

    /**
     * Callback for members only. The group notification is stored as HTML-escaped JSON, so it is
     * unescaped with `Html.fromHtml` before parsing.
     */
    public void showGroupNotification(List<TIMGroupDetailInfo> list) {
        if (list.size() > 0) {
            TIMGroupDetailInfo info = list.get(0);
            ObjectMapper mapper = new ObjectMapper();
            try {
                if (!TextUtils.isEmpty(info.getGroupNotification())) {

                    // Parse errors land in the catch, leaving the notification row as it was.
                    NotificationModel model = mapper.readValue(Html.fromHtml(info.getGroupNotification()).toString(), NotificationModel.class);
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.getContent())) {
                            activity.txtNotification.setText(model.getContent());
                        }
                        // The row becomes clickable only when the notification carries a URL.
                        if (!TextUtils.isEmpty(model.getUrl())) {
                            activity.siNotification.setOnClickListener(
                                    view -> WebViewActivity.start3(activity, model.getUrl(), ""));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
