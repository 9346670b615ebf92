// Stand-in for the WeChat SDK's text content (com.tencent.mm.sdk.openapi.WXTextObject); the WeChat SDK
// cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
