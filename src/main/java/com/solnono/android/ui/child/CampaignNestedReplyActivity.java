/*
 * Comment-reply screen. It reads a title, school id and reply id from the intent and asks for the
 * soft keyboard straight away. Tapping the comment menu item sends the typed text through
 * SchoolGroupApi.replyComment, with CampaignNestedReplyConsumer handling the result.
 * onReplySucceeded leaves the screen and then posts "comment_success" on EventBus.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.response.EmptyContent;

import unnamed.CampaignNestedReplyConsumer;
import unnamed.EventBus;
import unnamed.SchoolGroupApi;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

public class CampaignNestedReplyActivity extends BaseActivity {

  @BindView(R.id.edtComment)
  EditText edtComment;

  private String schoolId;
  private String replyId;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reply;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle(getIntent().getStringExtra("extra_title"));
    schoolId = getIntent().getStringExtra("extra_school_id");
    // Passed to the API as read, so it is null when the extra is absent.
    replyId = getIntent().getStringExtra("extra_reply_id");
    if (StringUtils2.isEmpty(schoolId)) {
      onBackPressed();
    }

    // show soft keyboard immediately
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // SHOW_FORCED asks for the keyboard without waiting for the user to tap the field.
    imm.showSoftInput(edtComment, InputMethodManager.SHOW_FORCED);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.comment_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  @Instrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    // VdsAgent gets the item first and then whether it was handled, for both outcomes.
    VdsAgent.onOptionsItemSelected(this, item);
    if (item.getItemId() == R.id.actionbar_menu_comment) {
      sendReply();
      VdsAgent.handleClickResult(new Boolean(true));
      return true;
    }
    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;
  }

  private void sendReply() {
    // Empty text only shows a toast; no request is sent.
    if (StringUtils2.isEmpty(edtComment.getText())) {
      ToastUtils.show(this, "请输入评论");
    } else {
      request(createApi(SchoolGroupApi.class).replyComment(schoolId, replyId, edtComment.getText().toString()),
          CampaignNestedReplyConsumer.create(this));
    }
  }

  /**
   * Leaves the screen first, then posts the event; the content argument is not read.
   */
  private void finishAfterReply(@SuppressWarnings("UnusedParameters") EmptyContent content) {
    onBackPressed();
    EventBus.post("comment_success", "");
  }

  /**
   * Static entry point that runs finishAfterReply on the given activity.
   */
  public static void onReplySucceeded(
      final CampaignNestedReplyActivity activity,
      @SuppressWarnings("UnusedParameters") final EmptyContent content) {
    activity.finishAfterReply(content);
  }
}
