// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.openapi.BaseResp); the WeChat SDK
// cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    /**
     * The transaction of the request this answers.
     */
    public String transaction;
}
