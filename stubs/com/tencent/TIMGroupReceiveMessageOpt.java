// Stand-in for the Tencent IM SDK's TIMGroupReceiveMessageOpt (not served by any registry).
package com.tencent;

/**
 * How a member receives a group's messages.
 */
public enum TIMGroupReceiveMessageOpt {
    NotReceive, ReceiveAndNotify, ReceiveNotNotify
}
