// Stand-in for the Tencent IM SDK's TIMMessageListener (not served by any registry).
package com.tencent;

import java.util.List;

/**
 * Hears of new messages of the logged-in user, on the main looper; returning true keeps them from
 * the listeners added later.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
