// Stand-in for the Tencent IM SDK's TIMConversationType (not served by any registry).
package com.tencent;

/**
 * Kind of conversation: one-to-one or group.
 */
public enum TIMConversationType {
    C2C, Group
}
