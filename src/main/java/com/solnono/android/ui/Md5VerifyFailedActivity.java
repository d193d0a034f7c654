/*
 * Shows a two-button alert over this screen and finishes the activity on every exit path.
 * Confirming starts DService with the url, md5 and desc extras this activity received, then closes
 * the dialog and the activity. Cancelling with the button, or cancelling the dialog with back,
 * just closes it.
 */
package com.solnono.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

import unnamed.CommonAlertDialog;

public class Md5VerifyFailedActivity extends BaseActivity {

  @Override protected int getLayoutId() {
    return R.layout.activity_md5_verify;
  }

  @Override protected void init(Bundle savedInstanceState) {
    final String url = getIntent().getStringExtra("url");
    final String md5 = getIntent().getStringExtra("md5");
    getIntent().getStringExtra("title");
    final String desc = getIntent().getStringExtra("desc");

    // The buttons are read from the dialog only after setButton has configured both of them.
    final CommonAlertDialog dialog = new CommonAlertDialog(this);
    dialog.setTitle("\u8b66\u544a");
    dialog.setContent("\u5b89\u88c5\u5305\u672a\u901a\u8fc7\u8ba4\u8bc1\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d\uff01");
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u53d6\u6d88");
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u786e\u5b9a");

    Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

    btnPositive.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // 重新下载安装包
        Intent intent = new Intent(Md5VerifyFailedActivity.this, DService.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "示例应用更新");
        intent.putExtra("desc", desc);
        intent.putExtra("md5", md5);
        startService(intent);
        // The dialog is dismissed before finish, so its window does not outlive the activity.
        dialog.dismiss();
        finish();
      }
    });

    btnNegative.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // 取消下载
        dialog.dismiss();
        finish();
      }
    });

    // Back cancels the dialog; the activity leaves with it.
    dialog.setOnCancelListener(d -> finish());
    dialog.show();
  }
}
