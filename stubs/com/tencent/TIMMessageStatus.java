// Stand-in for the Tencent IM SDK's TIMMessageStatus (not served by any registry).
package com.tencent;

/**
 * Where a message stands: being sent, sent, failed, or deleted on this side.
 */
public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
