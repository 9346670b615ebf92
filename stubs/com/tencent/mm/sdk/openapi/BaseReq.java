// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.openapi.BaseReq); the WeChat SDK
// cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    /**
     * Echoed back in the matching BaseResp.
     */
    public String transaction;
}
