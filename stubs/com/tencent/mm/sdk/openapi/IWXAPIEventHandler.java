// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served under this package): receives what WeChat hands back.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives WeChat's requests and responses from IWXAPI.handleIntent.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
