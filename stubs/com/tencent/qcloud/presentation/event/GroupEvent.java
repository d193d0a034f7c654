// Stand-in for the TIM demo module's GroupEvent (com.tencent.qcloud.presentation; not served by any
// registry): the observable source of group events for the app.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Observers registered here hear about group changes of the logged-in user.
 */
public class GroupEvent extends Observable {
    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * Called before each IM login. The in-process IM service raises no group events of its own
     * yet, so there is nothing to attach to.
     */
    public void init() {
    }
}
