/*
 * Wraps a video TIM message. The path constructor builds a new one-element message from a local
 * video file, and the other wraps a received one. Both the summary and the bubble show the same
 * fixed label.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.R;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

/**
 * A video message, shown as a label.
 */
public class VideoMessage extends ChatMessage {

    public VideoMessage(String path) {
        super(new TIMMessage());
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(path);
        message.addElement(elem);
    }

    public VideoMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.chat_summary_video);
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView text = new TextView(context);
        // The bubble text is the summary itself, so no detail of the particular video is shown.
        text.setText(getSummary());
        bubble.addView(text);
    }
}
