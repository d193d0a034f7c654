/*
 * Handles the result of adding the chat partner to the block list by showing a success toast on
 * the owner's activity; errors show nothing.
 */
package com.solnono.android.im.timchat.ui;

import com.tencent.TIMFriendResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

import unnamed.ToastUtils;

class BlockCallback implements TIMValueCallBack {

    final BlackListCallback owner;

    BlockCallback(BlackListCallback owner) {
        this.owner = owner;
    }

    public void onSuccess(Object o) {
        showBlockResult((List<TIMFriendResult>) o);
    }

    public void onError(int i, String s) {

    }

    public void showBlockResult(List<TIMFriendResult> result) {
        ToastUtils.show(owner.chatActivity, "屏蔽成功");
    }
}
