/*
 * Lets the user write a reply to a thread or a topic. init reads the title and thread id from the
 * intent, backs out when the id is empty, and raises the keyboard for the comment box. The send
 * menu item calls sendReply, which picks the API call from the extra_comment_type extra.
 * handlePostResult and handlePkResult forward to handlers that schedule a closing task after 500
 * ms and post comment_success on the event bus.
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

import unnamed.CityConfig;
import unnamed.EventBus;
import unnamed.PageTrack;
import unnamed.ReplyCloser;
import unnamed.ReplyContentConsumer;
import unnamed.ReplyFinisher;
import unnamed.ReplyResultConsumer;
import unnamed.SocialApi;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 * 发表评论
 *
 */
@PageTrack(value = "ArticleCommentViewPage")
public class ReplyActivity extends BaseActivity {

    @BindView(R.id.edtComment) EditText edtComment;

    private String threadId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("extra_title"));
        this.threadId = getIntent().getStringExtra("thread_id");
        // An empty or missing thread id leaves nothing to reply to, so the screen backs out.
        if(StringUtils2.isEmpty(threadId)) {
            onBackPressed();
        }

        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard to open even though the user did not tap the field.
        inputMethodManager.showSoftInput(edtComment, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comment_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The analytics agent is told about the selection first, and then about the handled result
        // in both branches.
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        if (item.getItemId() == R.id.actionbar_menu_comment) {
            sendReply();
            handled = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else {
            handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
        }
        return handled;
    }

    private void sendReply() {
        // Empty text shows a prompt toast and sends nothing.
        if(StringUtils2.isEmpty(edtComment.getText())) {
            ToastUtils.show(this, "请输入评论");
        } else {
            SocialApi socialApi = createApi(SocialApi.class);

            String commentType = getIntent().getStringExtra("extra_comment_type");
            // comment_type_post replies to the thread in the current city's group. comment_type_pk
            // replies to a topic with the last two arguments null. The type is matched
            // case-insensitively, and any other or missing type sends nothing.
            if("comment_type_post".equalsIgnoreCase(commentType)) {
                request(socialApi.replyToThread(CityConfig.groupId, threadId, edtComment.getText().toString()), ReplyContentConsumer.create(this));
            } else if("comment_type_pk".equalsIgnoreCase(commentType)) {
                request(socialApi.replyToTopic(threadId,
                        edtComment.getText().toString(), null, null), ReplyResultConsumer.create(this));
            }
        }
    }

    private void onThreadReplyPosted(EmptyContent content) {
        // The close runs after 500 ms, while the comment_success event is posted right away,
        // before it.
        handler.postDelayed(ReplyCloser.create(this), 500L);
        EventBus.post("comment_success", "");
    }

    private void onTopicReplyPosted(EmptyContent content) {
        handler.postDelayed(ReplyFinisher.create(this), 500L);
        EventBus.post("comment_success", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void handlePostResult(ReplyActivity activity, EmptyContent content) {
        activity.onThreadReplyPosted(content);
    }

    public static void handlePkResult(ReplyActivity activity, EmptyContent content) {
        activity.onTopicReplyPosted(content);
    }

}
