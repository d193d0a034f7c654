// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request, with its result code.
 */
public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public abstract int getType();

    /**
     * Result codes.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
