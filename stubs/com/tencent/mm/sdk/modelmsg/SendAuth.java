// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): sign-in with WeChat.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Sign-in: the request names the scope, the response carries a one-time code for the app's server.
 */
public final class SendAuth {
    public static final int TYPE = 1;

    /**
     * Asks WeChat to sign the user in.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override public int getType() {
            return TYPE;
        }
    }

    /**
     * The sign-in result; code is set when errCode is ERR_OK.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override public int getType() {
            return TYPE;
        }
    }
}
