// Stand-in for the TIM demo module's MessageEvent (com.tencent.qcloud.presentation; not served by any
// registry): the observable source of new-message events for the app.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Observers registered here hear about new messages; made on first use after a login and dropped
 * by clear() at logout.
 */
public class MessageEvent extends Observable {
    private static MessageEvent instance;

    private MessageEvent() {
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    /**
     * Drops the observers and this instance; the next getInstance starts afresh.
     */
    public void clear() {
        deleteObservers();
        synchronized (MessageEvent.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
