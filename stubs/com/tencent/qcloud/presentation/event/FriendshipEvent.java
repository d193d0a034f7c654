// Stand-in for the TIM demo module's FriendshipEvent (com.tencent.qcloud.presentation; not served by
// any registry): the observable source of friendship events for the app.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Observers registered here hear about friendship changes of the logged-in user.
 */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /**
     * Called after each IM login. The in-process IM service raises no friendship events of its
     * own yet, so there is nothing to attach to.
     */
    public void init() {
    }
}
