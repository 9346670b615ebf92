// Stand-in for the WeChat SDK's share request/response (com.tencent.mm.sdk.openapi.SendMessageToWX);
// the WeChat SDK cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /**
         * 0 = a chat session, 1 = the timeline.
         */
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
