/*
 * Works as an Android Handler. It maps Message.what to a MessageType and passes msg.obj to every
 * registered listener on the Handler's thread. The listeners sit in a CopyOnWriteArraySet, so they
 * can be added or removed while a dispatch is iterating.
 */
package zendaria.dispatch;

import android.os.Handler;
import android.os.Message;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.MessageListener;

public class MessageDispatcher extends Handler {

    public Set<MessageListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void handleMessage(Message msg) {
        MessageType type = MessageType.fromType(msg.what);
        // Messages are dropped silently when their what has no MessageType (for example what=4) or
        // when obj is null.
        if (type == null || msg.obj == null) {
            return;
        }
        Object message;
        switch (type) {
            case SYN:
                message = msg.obj;
                break;
            default:
                message = msg.obj;
        }
        for (MessageListener listener : listeners) {
            try {
                listener.onMessage(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public enum MessageType {

        NORMAL(1), SYN(2), SPECIAL(3);

        public final int type;

        MessageType(int type) {
            this.type = type;
        }

        static MessageType fromType(int type) {

            MessageType[] types = values();
            for (int i = types.length; --i >= 0; ) {
                if (types[i].type == type) {
                    return types[i];
                }
            }

            return null;

        }

    }

}
