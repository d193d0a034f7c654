// Stand-in for the Tencent IM SDK's TIMFriendResult (not served by any registry).
package com.tencent;

/**
 * Outcome of a friend or blacklist change for one user (the app reads none of it).
 */
public class TIMFriendResult {
    TIMFriendResult() {
    }
}
