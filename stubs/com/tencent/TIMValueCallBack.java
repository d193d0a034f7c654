// Stand-in for the Tencent IM SDK's TIMValueCallBack (not served by any registry).
package com.tencent;

/**
 * Result of an IM call that returns a value; called on the main looper.
 */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
