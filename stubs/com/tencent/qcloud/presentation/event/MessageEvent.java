// Stand-in for the TIM demo module's MessageEvent (com.tencent.qcloud.presentation; not served by any
// registry): the observable source of new-message events for the app.
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Observers registered here hear of each new message of the app's IM client (the argument is the
 * TIMMessage), and of a null argument when the app has sent one and lists should only refresh.
 * Made on first use after a login and dropped by clear() at logout.
 */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            onNewMessage(message);
        }
        return false;
    }

    /** Tells the observers of message; null asks them only to refresh. */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /**
     * Stops listening and drops the observers and this instance; the next getInstance starts
     * afresh.
     */
    public void clear() {
        TIMManager.getInstance().removeMessageListener(this);
        deleteObservers();
        synchronized (MessageEvent.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
