// Stand-in for the TIM demo module's GroupEvent (com.tencent.qcloud.presentation; not served by any
// registry): the observable source of group events for the app.
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Observers registered here hear of every group tip (join, quit, info change) that reaches the
 * logged-in user; the argument is the tip's TIMGroupTipsElem.
 */
public class GroupEvent extends Observable implements TIMMessageListener {
    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * Called before each IM login: listens to the app's IM client (once, however often called).
     */
    public void init() {
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            for (int i = 0; i < message.getElementCount(); i++) {
                if (message.getElement(i).getType() == TIMElemType.GroupTips) {
                    setChanged();
                    notifyObservers(message.getElement(i));
                }
            }
        }
        return false;
    }
}
