// Stand-in for the WeChat SDK's reply handler (com.tencent.mm.sdk.openapi.IWXAPIEventHandler); the
// WeChat SDK cannot be had.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
