// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat; its type (1 = sign-in, 2 = message) comes back on the response.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
