// Stand-in for the Tencent IM SDK's TIMConversationType (not served by any registry).
package com.tencent;

/**
 * Kind of conversation: one-to-one or group; Invalid for a message that was never sent.
 */
public enum TIMConversationType {
    Invalid, C2C, Group
}
