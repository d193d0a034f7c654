/*
 * Screen for writing a reply to a school rating. init reads the title, the school id and the reply
 * id from the launching intent and raises the keyboard. The menu's comment action calls sendReply,
 * which sends the text with both ids through the social API. On success the screen closes after a
 * short delay and posts a "comment_success" event.
 */
package com.solnono.android.ui.child;

import android.content.Context;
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

import unnamed.EventBus;
import unnamed.PageTrack;
import unnamed.SocialApi;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

@PageTrack(value = "SchoolCommentPage")
public class SchoolNestedCommentActivity extends BaseActivity{

    /**
     * Filled in by the view binding class; it is null before binding and again after unbind.
     */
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
        // The reply id is not checked and goes to the API exactly as read, even if the extra was
        // absent.
        replyId = getIntent().getStringExtra("extra_reply_id");
        // An empty or missing school id sends the user back at once, because a reply cannot be
        // sent without it.
        if (StringUtils2.isEmpty(schoolId)){
            onBackPressed();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard as soon as the screen is set up, so the user can start typing
        // without tapping the field.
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
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        // The comment action is consumed here and reported to the analytics agent as handled.
        // Every other item, such as home, goes to the superclass.
        if (id == R.id.actionbar_menu_comment) {
            sendReply();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    private void sendReply(){
        // Empty text only shows a toast; no request is made.
        if (StringUtils2.isEmpty(edtComment.getText())){
            ToastUtils.show(this, "请输入评论");
        }else{
            request(createApi(SocialApi.class).replyToSchoolRating(schoolId, replyId, edtComment.getText().toString())
                    , this::onCommentSuccess);
        }
    }

    private void onCommentSuccess(EmptyContent result){
        // Waits 500 ms before leaving, then posts the event right after onBackPressed is called.
        handler.postDelayed(new Runnable() {
            public void run() {
                onBackPressed();
                EventBus.post("comment_success", "");
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static hook that lets outside callers run the private success path for a given activity.
     */
    public static void notifyCommentSuccess(SchoolNestedCommentActivity activity, EmptyContent result) {
        activity.onCommentSuccess(result);
    }
}
