/*
 * Wraps a voice TIM message whose first element is a sound element. The duration-and-path
 * constructor builds a new one-element message, and the other wraps a received one. showContent
 * formats the duration into R.string.chat_voice_row and, on a tap, plays the element's path
 * through AudioPlayer.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.R;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/**
 * A voice message, shown by its length; a tap plays it.
 */
public class VoiceMessage extends ChatMessage {

    public VoiceMessage(long duration, String path) {
        super(new TIMMessage());
        TIMSoundElem elem = new TIMSoundElem();
        elem.setDuration(duration);
        elem.setPath(path);
        message.addElement(elem);
    }

    public VoiceMessage(TIMMessage message) {
        super(message);
    }

    /**
     * Casts element 0 to a sound element; MessageFactory picks this class for a Sound first
     * element, and the first constructor adds one.
     */
    private TIMSoundElem elem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.chat_summary_voice);
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView text = new TextView(context);
        text.setText(context.getString(R.string.chat_voice_row, elem().getDuration()));
        // The element and its path are read again at tap time, not when the row is built.
        text.setOnClickListener(v -> AudioPlayer.getInstance().play(elem().getPath()));
        bubble.addView(text);
    }
}
