/*
 * Drives the two reply screens and the inline comment helper against the local backend that the
 * base class starts for each test. Each test signs in and first submits with the text box still
 * empty, which only shows a toast. It then fills the box, submits again and waits until the screen
 * finishes or the bus listener records an event. Last, it reads the backend's post page back to
 * check that the text was stored under the signed-in user's name.
 */
package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solnono.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.CommentSubmitter;

/**
 * Comments and quoted replies on threads and topics, started with the extras WebViewActivity's
 * bridge passes; each success reaches the listening pages as comment_success.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadRepliesTest extends ThreadsTestBase {

    @Test
    public void topicCommentIsStoredAndTellsThePage() throws Exception {
        // The stored line is checked below as the signed-in user's name, a full-width colon and
        // the text, so the account chosen here decides which prefix the page shows.
        signIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("extra_title", "发表观点").putExtra("thread_id", "1")
                .putExtra("extra_comment_type", "comment_type_pk");
        // setup() runs create, start and resume, so the title taken from extra_title is already
        // applied when it is read.
        ReplyActivity screen = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        assertEquals("发表观点", screen.getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_comment);
        // Submitting with the box still empty only shows this toast, and the next assertion
        // confirms that nothing was stored for the post.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertFalse(get("education/post/1/1").contains("乐乐爸爸："));

        ((EditText) screen.findViewById(R.id.edtComment)).setText("招生简章在哪里看");
        shadowOf(screen).clickMenuItem(R.id.actionbar_menu_comment);
        // The request answers on OkHttp's threads, so await keeps running the main looper until
        // the screen closes itself after the success.
        await(screen::isFinishing);
        // Exactly one event is expected because JUnit builds a new test instance, and so a new
        // listener, for each test.
        assertEquals(1, listener.events.size());
        assertEquals("comment_success", listener.events.get(0));
        assertTrue(get("education/post/1/1").contains("乐乐爸爸：招生简章在哪里看"));
    }

    @Test
    public void quotedReplyShowsTheQuoteAndIsStored() throws Exception {
        signIn("13800000002");
        // The reply being quoted is created directly through the backend by another account, and
        // rid() takes its numeric id out of the JSON answer.
        String rid = rid(postForm("v1/social/topics/3/replies", "content", "可以看看少年宫"));
        // Switching accounts means the reply is written by someone other than the quoted author,
        // whose name then appears in the hint.
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NestedReplyActivity.class)
                .putExtra("extra_tid", "3").putExtra("extra_reply_id", rid).putExtra("extra_content", "可以看看少年宫")
                .putExtra("extra_userName", "乐乐爸爸").putExtra("extra_time", "10分钟前")
                .putExtra("extra_type", "comment_type_pk");
        NestedReplyActivity screen = Robolectric.buildActivity(NestedReplyActivity.class, intent).setup().get();
        // The quote block shows the extras as given, except that the author's name gets a
        // full-width colon appended.
        assertEquals("可以看看少年宫", ((TextView) screen.findViewById(R.id.txtQuoteContent)).getText().toString());
        assertEquals("乐乐爸爸：", ((TextView) screen.findViewById(R.id.txtQuoteUserName)).getText().toString());
        assertEquals("10分钟前", ((TextView) screen.findViewById(R.id.txtQuoteTime)).getText().toString());
        EditText box = screen.findViewById(R.id.edtQuoteReply);
        assertEquals("回复 乐乐爸爸：", box.getHint().toString());

        // With no text entered, the apply action shows a toast and leaves the screen open.
        shadowOf(screen).clickMenuItem(R.id.apply);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        box.setText("谢谢推荐");
        shadowOf(screen).clickMenuItem(R.id.apply);
        await(screen::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("comment_success", listener.events.get(0));
        // The reply is stored on the topic's page under the account that is signed in now, not
        // under the quoted author.
        assertTrue(get("education/post/1/3").contains("小明妈妈：谢谢推荐"));
    }

    @Test
    public void inlineThreadCommentChecksTextThenPosts() throws Exception {
        signIn("13800000001");
        EditText box = new EditText(RuntimeEnvironment.getApplication());
        // submitComment reads the box itself, so an empty box is turned away with a toast before
        // any request is sent.
        CommentSubmitter.submitComment("4", box);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        box.setText("时间表收到了");
        CommentSubmitter.submitComment("4", box);
        // No screen closes on this path, so the wait is for the bus event that a successful post
        // sends.
        await(() -> !listener.events.isEmpty());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(get("education/post/2/4").contains("小明妈妈：时间表收到了"));
    }
}
