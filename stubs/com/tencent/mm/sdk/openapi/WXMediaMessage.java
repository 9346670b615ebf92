// Stand-in for the WeChat SDK's share message (com.tencent.mm.sdk.openapi.WXMediaMessage); the WeChat
// SDK cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
