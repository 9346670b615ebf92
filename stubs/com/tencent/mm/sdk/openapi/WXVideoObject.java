// Stand-in for the WeChat SDK's video content (com.tencent.mm.sdk.openapi.WXVideoObject); the WeChat
// SDK cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
    public String videoLowBandUrl;
}
