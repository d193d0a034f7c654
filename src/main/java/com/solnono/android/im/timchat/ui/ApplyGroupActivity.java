/*
 * Each tap on send reads the reason field afresh and makes its own join request. A failure only
 * toasts, so the user can edit and try again; success toasts and closes the screen.
 */
package com.solnono.android.im.timchat.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

import unnamed.ToastUtils;

/**
 * Sends a request to join the group in the extra "identify", with the reason typed in.
 */
public class ApplyGroupActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_apply_group;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Read once here and captured by the click handler, so every request goes to the same
        // group.
        final String groupId = getIntent().getStringExtra("identify");
        final EditText reason = findViewById(R.id.applyReason);
        // The reason is read at tap time, not in init, so whatever is typed before sending is what
        // goes out.
        findViewById(R.id.applySend).setOnClickListener(v ->
                TIMGroupManager.getInstance().applyJoinGroup(groupId, reason.getText().toString(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // The SDK's code and description are dropped; the user sees only the
                        // generic failure text.
                        ToastUtils.show(ApplyGroupActivity.this, getString(R.string.apply_failed));
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.show(ApplyGroupActivity.this, getString(R.string.apply_sent));
                        // Only reached on success, so the screen stays open after an error.
                        finish();
                    }
                }));
    }
}
