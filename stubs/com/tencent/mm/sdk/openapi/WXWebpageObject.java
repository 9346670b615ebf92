// Stand-in for the WeChat SDK's web-page content (com.tencent.mm.sdk.openapi.WXWebpageObject); the
// WeChat SDK cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
