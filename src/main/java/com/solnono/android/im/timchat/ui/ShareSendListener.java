/*
 * Reports the outcome of sending a share message. On failure it shows a toast; on success it shows
 * a dialog with a custom title layout, where the positive button only closes the dialog and the
 * negative button also finishes the chat activity. ChatActivity.sendShare attaches it only when
 * createDialog is true.
 */
package com.solnono.android.im.timchat.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.solnono.android.R;

import unnamed.ToastUtils;

public class ShareSendListener implements ChatPresenter.MessageSendListener {

    final ChatActivity chatActivity;

    ShareSendListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    public void onError() {

        ToastUtils.show(chatActivity, "分享失败");
    }

    @Override
    public void onSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity);
        builder.setCustomTitle(chatActivity.getLayoutInflater().inflate(R.layout.dialog_share_success, null));
        builder.setPositiveButton("留在群聊", (dialog, which) -> dismissDialog(dialog, which));
        builder.setNegativeButton("返回", (dialog, which) -> dismissAndFinish(dialog, which));
        builder.create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private void dismissAndFinish(DialogInterface dialog, int i) {
        dialog.dismiss();
        chatActivity.finish();
    }
}
