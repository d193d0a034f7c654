/*
 * Screen for answering an existing reply. init reads the thread id, reply id and quoted text from
 * intent extras and shows the quote. The apply menu item sends the typed text to one of two
 * endpoints, chosen by the extra_type extra, each with its own result consumer. The static forward
 * methods give those outside classes a path to the private result handlers. Each handler hides the
 * progress, posts a comment_success event, shows a toast and queues a runnable 500 ms later.
 */
package com.solnono.android.ui.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.response.EmptyContent;

import unnamed.ActivityFinishRunnable;
import unnamed.CityConfig;
import unnamed.EventBus;
import unnamed.NestedReplyConsumer;
import unnamed.NestedReplyDoneConsumer;
import unnamed.NestedReplyFinisher;
import unnamed.SocialApi;
import unnamed.ToastUtils;

public class NestedReplyActivity extends BaseActivity {

    @BindView(R.id.txtQuoteContent)
    TextView txtQuoteContent;
    @BindView(R.id.txtQuoteUserName)
    TextView txtQuoteUserName;
    @BindView(R.id.txtQuoteTime)
    TextView txtQuoteTime;
    @BindView(R.id.edtQuoteReply)
    EditText edtQuoteReply;
    private SocialApi service;
    private String tid;
    private String replyId;
    private String content;
    private String userName;
    private String time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nested_reply;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the selection to the analytics agent first, and every return path below reports
        // its result through handleClickResult.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == R.id.apply) {
            String newContent = edtQuoteReply.getText().toString();
            // Null or empty text stops here with a toast, but the item still counts as handled, so
            // the base class never sees it.
            if (TextUtils.isEmpty(newContent)) {
                ToastUtils.show(this, "请输入内容！");
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }

            // Progress is shown before the request is sent; only the two result handlers below
            // hide it.
            showProgress(true);
            String type = getIntent().getStringExtra("extra_type");
            // Only these two type strings, compared ignoring case, send a request; any other value
            // sends nothing.
            if ("comment_type_post".equalsIgnoreCase(type)) {//帖子回复
                // Thread replies also carry CityConfig.groupId, and both calls pass replyId last
                // to name the reply being answered.
                request(service.replyToThreadWithImages(CityConfig.groupId, tid, newContent, null, replyId), NestedReplyConsumer.create(this));
            } else if ("comment_type_pk".equalsIgnoreCase(type)) {//回复话题
                request(service.replyToTopic(tid, newContent, null, replyId), NestedReplyDoneConsumer.create(this));
            }

            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * Result path for thread replies; the runnable is queued on the base class's handler so the
     * toast is up before it runs.
     */
    private void onReplySuccess(EmptyContent content) {
        hideProgress();
        EventBus.post("comment_success", "");
        ToastUtils.show(this, "回复成功");
        handler.postDelayed(ActivityFinishRunnable.create(this), 500);
    }

    /**
     * Same steps as onReplySuccess for topic replies, except the delayed runnable comes from
     * NestedReplyFinisher.
     */
    private void onReplyFinish(EmptyContent content) {
        hideProgress();
        EventBus.post("comment_success", "");
        ToastUtils.show(this, "回复成功");
        handler.postDelayed(NestedReplyFinisher.create(this),500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nested_reply, menu);
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("回复");

        // The API service is built here and must exist before any menu click, since
        // onOptionsItemSelected calls it.
        service = retrofit.create(SocialApi.class);

        Intent intent = getIntent();
        tid = intent.getStringExtra("extra_tid");
        replyId = intent.getStringExtra("extra_reply_id");
        content = intent.getStringExtra("extra_content");
        userName = intent.getStringExtra("extra_userName");
        time = intent.getStringExtra("extra_time");

        // Each quote view is filled only when its extra is present, so missing extras leave the
        // layout's own text.
        if (content != null) {
            txtQuoteContent.setText(content);
        }
        if (userName != null) {
            // The user name feeds two format strings, one for the quote label and one for the
            // input hint.
            txtQuoteUserName.setText(getString(R.string.nested_reply_quote_userName, userName));
            edtQuoteReply.setHint(getString(R.string.nested_reply_userName, userName));
        }
        if (time != null) {
            txtQuoteTime.setText(time);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static entry points that reach the private handlers; the activity passed in must not be
     * null.
     */
    public static void forwardReplySuccess(NestedReplyActivity activity, EmptyContent emptyContent) {
        activity.onReplySuccess(emptyContent);
    }
    public static void forwardReplyFinish(NestedReplyActivity activity, EmptyContent emptyContent) {
        activity.onReplyFinish(emptyContent);
    }
}
