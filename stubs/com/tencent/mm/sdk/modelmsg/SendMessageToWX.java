// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): a message shared to WeChat.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Shares a message to a chat (WXSceneSession) or to Moments (WXSceneTimeline).
 */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    /**
     * The message and where it goes.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override public int getType() {
            return TYPE;
        }
    }

    /**
     * The share result.
     */
    public static class Resp extends BaseResp {
        @Override public int getType() {
            return TYPE;
        }
    }
}
