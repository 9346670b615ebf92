// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory); the WeChat SDK
// cannot be had.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context, appId);
    }
}
