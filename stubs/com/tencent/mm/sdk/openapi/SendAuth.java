// Stand-in for the WeChat SDK's sign-in request/response (com.tencent.mm.sdk.openapi.SendAuth); the
// WeChat SDK cannot be had. Only the members the app's third/wechat code uses.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /**
         * The one-time authorization code the app's server exchanges for the account.
         */
        public String token;
        public String state;
    }
}
