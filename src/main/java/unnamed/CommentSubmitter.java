/*
 * Sends the text of an EditText as a reply to a thread, then reacts to success. submitComment
 * shows a tip toast when the text is empty; otherwise it posts the reply through SocialApi under
 * CityConfig.groupId, with a CommentResultConsumer wrapping the same field. That consumer forwards
 * the response to onCommentSuccess, which shows a toast, posts the "comment_success" event and
 * closes the keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solnono.android.R;
import com.solnono.android.net.response.EmptyContent;

public class CommentSubmitter {

    public static void submitComment(String replyTid, final EditText text) {
        String content = text.getText().toString();

        if (StringUtils2.isEmpty(content)) {
            ToastUtils.show(AppContext.get(),
                    R.string.comment_tip);
        } else {
            SocialApi api = NetworkClients.getRetrofit().create(SocialApi.class);
            ApiRequestManager.getInstance().executeWithCallback(api.replyToThread(
                    CityConfig.groupId, replyTid, content), CommentResultConsumer.create(text));
        }
    }

    static void onCommentSuccess(EditText text, EmptyContent r) {
        ToastUtils.show(AppContext.get(), R.string.comment_success);
        EventBus.post("comment_success", "");
        InputMethodManager imm = (InputMethodManager) AppContext.get()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token selects the window whose soft keyboard is hidden.
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }
}
