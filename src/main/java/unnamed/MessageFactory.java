package unnamed;

import com.solnono.android.im.timchat.model.CustomMessage;
import com.tencent.TIMMessage;

/**
 * The chat row for a TIM message, chosen by its first element's type.
 */
public class MessageFactory {

    /** Null for a message with no element or of a kind the chat does not show. */
    public static ChatMessage getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case File:
                return new FileMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case Custom:
                return LinkMessage.isLink(message) ? new LinkMessage(message) : new CustomMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            default:
                return null;
        }
    }
}
