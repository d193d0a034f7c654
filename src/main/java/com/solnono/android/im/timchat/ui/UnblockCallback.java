/*
 * Handles the result of removing the chat partner from the block list by showing a confirmation
 * toast through the owner's activity; errors show nothing.
 */
package com.solnono.android.im.timchat.ui;

import com.tencent.TIMFriendResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

import unnamed.ToastUtils;

class UnblockCallback implements TIMValueCallBack {

    final BlackListCallback owner;

    UnblockCallback(BlackListCallback owner) {
        this.owner = owner;
    }

    public void onSuccess(Object o) {
        showUnblockResult((List<TIMFriendResult>) o);
    }

    public void onError(int i, String s) {

    }

    public void showUnblockResult(List<TIMFriendResult> result) {
        ToastUtils.show(owner.chatActivity, "已取消屏蔽");
    }
}
