/*
 * Wraps a TIM message of text and face elements for the chat. The CharSequence constructor builds
 * a new one-element text message, and the other constructor wraps a received one. getSummary joins
 * the text and uses a fixed string in place of each face. showContent renders all elements through
 * MessageFormatter into a TextView added to the bubble.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.R;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of text and emoticons.
 */
public class TextMessage extends ChatMessage {

    /** A new text message to send. */
    public TextMessage(CharSequence text) {
        super(new TIMMessage());
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    public TextMessage(TIMMessage message) {
        super(message);
    }

    /** Text and emoticon elements as text with the emoticons drawn in. */
    public static CharSequence toText(List<TIMElem> elems, Context context) {
        return MessageFormatter.buildMessageSpannable(elems, context);
    }

    /**
     * Copies every element in order, since TIMMessage exposes them only by index.
     */
    private List<TIMElem> elems() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }

    @Override
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        for (TIMElem elem : elems()) {
            // Elements of other types add nothing, so a message holding only such elements has an
            // empty summary.
            if (elem.getType() == TIMElemType.Text) {
                summary.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                // Reads the face label through AppContext, not through a passed Context.
                summary.append(AppContext.getContext().getString(R.string.chat_summary_face));
            }
        }
        return summary.toString();
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView text = new TextView(context);
        text.setText(toText(elems(), context));
        bubble.addView(text);
    }
}
