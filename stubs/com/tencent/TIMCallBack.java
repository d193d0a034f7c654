// Stand-in for the Tencent IM SDK's TIMCallBack (not served by any registry).
package com.tencent;

/**
 * Result of an IM call that returns no value; called on the main looper.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
