// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI); the WeChat SDK cannot
// be had. Only the members the app's third/wechat code calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /**
     * @return false when the request could not be handed over
     */
    boolean sendReq(BaseReq req);

    /**
     * @return true when the intent carried a reply, which then went to the handler
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
