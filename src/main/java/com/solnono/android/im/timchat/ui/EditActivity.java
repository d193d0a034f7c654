package com.solnono.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.tencent.TIMCallBack;

import unnamed.ToastUtils;

/**
 * Edits one text (a group's name or introduction). "完成" hands the text to the caller's
 * OnEditListener; when its change succeeds the screen returns RESULT_OK with the text in "result",
 * when it fails a toast says so and the screen stays.
 */
public class EditActivity extends BaseActivity {

    /** Makes the change the edit stands for and reports it to callBack. */
    public interface OnEditListener {
        void onEdit(String text, TIMCallBack callBack);
    }

    /** The listener of the edit under way; an Intent cannot carry it. */
    private static OnEditListener editListener;

    public static void start(Activity activity, String title, String defaultText, int requestCode,
                             OnEditListener listener, int maxLength) {
        editListener = listener;
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("default", defaultText);
        intent.putExtra("maxLength", maxLength);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        final EditText input = findViewById(R.id.editContent);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("maxLength", 20))});
        input.setText(getIntent().getStringExtra("default"));
        findViewById(R.id.editDone).setOnClickListener(v -> {
            final String text = input.getText().toString();
            editListener.onEdit(text, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtils.show(EditActivity.this, getString(R.string.chat_setting_change_err));
                }

                @Override
                public void onSuccess() {
                    setResult(RESULT_OK, new Intent().putExtra("result", text));
                    finish();
                }
            });
        });
    }
}
