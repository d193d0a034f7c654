/*
 * Takes the current user's block list from the friendship manager and shows a one-item dialog that
 * offers to unblock or block the chat partner, depending on whether their identifier is in that
 * list. Tapping the item sends the matching delete or add request, and BlockCallback or
 * UnblockCallback handles the result.
 */
package com.solnono.android.im.timchat.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class BlackListCallback implements TIMValueCallBack {

    /**
     * BlockCallback and UnblockCallback read this field to show their toasts.
     */
    final ChatActivity chatActivity;

    BlackListCallback(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    public void onSuccess(Object o) {
        showBlackListDialog((List<String>) o);
    }

    public void onError(int i, String s) {

    }

    public void showBlackListDialog(List<String> blockList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity);
        // The label comes from the list fetched before the dialog opened, so it reflects
        // membership at fetch time.
        builder.setItems(new String[]{blockList.contains(chatActivity.identify) ? "取消屏蔽" : "屏蔽对方"},
                (dialog, which) -> toggleBlackList(blockList, dialog, which));
        builder.create().show();
    }

    private void toggleBlackList(List blockList, DialogInterface dialog, int which) {
        List<String> identifiers = new ArrayList<>();
        identifiers.add(chatActivity.identify);
        if (blockList.contains(chatActivity.identify)) {
            TIMFriendshipManager.getInstance().delBlackList(identifiers, new UnblockCallback(this));
        } else {
            TIMFriendshipManager.getInstance().addBlackList(identifiers, new BlockCallback(this));
        }
    }
}
