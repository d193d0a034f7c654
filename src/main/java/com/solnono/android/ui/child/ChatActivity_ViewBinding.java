/*
 * Looks up ChatActivity's four bound views in a given root view and assigns them to its fields;
 * unbind clears them again.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {

    protected T target;

    @UiThread
    public ChatActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required; the field-name string identifies the field in the error raised
        // when a view is missing or has the wrong type.
        target.rvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rvChat'", RecyclerView.class);
        target.btnChatSend = Utils.findRequiredViewAsType(source, R.id.imgBtnChatSend, "field 'btnChatSend'", ImageButton.class);
        target.editChat = Utils.findRequiredViewAsType(source, R.id.editChat, "field 'editChat'", EditText.class);
        target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    }

    @Override
    public void unbind() {
        // A second unbind returns here, because the first call set target to null.
        if (target == null) {
            return;
        }
        target.rvChat = null;
        target.btnChatSend = null;
        target.editChat = null;
        target.content = null;
        target = null;
    }

}
