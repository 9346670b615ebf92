/*
 * Runs WeChat login through the WeChat SDK and HTTP lookups. authorize sends a SendAuth request
 * tagged with a fresh request id. WeChat's reply reaches onResp through handleIntent, and only a
 * reply whose transaction matches that id becomes an AuthResult carrying the returned code, or a
 * failure. A separate path parses a token response, stores two of its fields and queues a
 * user-info request, whose reply comes back to this class's own onResponse. Failed calls, empty
 * bodies and error payloads end in onAuthFailed.
 */
package com.netease.pangu.werewolf.third.wechat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.token.TokenType;
import com.netease.pangu.werewolf.util.JsonUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class WeChatAuthHandler extends AuthHandler<IWXAPI> implements IWXAPIEventHandler, Callback {

    // Parses the access token response, then requests the user info.
    private Callback tokenCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            WeChatAuthHandler.this.onAuthFailed();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String data = readBody(response);
            if (TextUtils.isEmpty(data)) {
                WeChatAuthHandler.this.onAuthFailed();
            } else {
                Map<String, Object> tokenInfo = JsonUtil.parseMap(data);
                // Both keys must be present for the body to count as an error; a body with only
                // one of them takes the success branch.
                if (tokenInfo.containsKey("errcode") && tokenInfo.containsKey("errmsg")) {
                    WeChatAuthHandler.this.onAuthFailed();
                } else {
                    WeChatAuthHandler.this.setUid((String) tokenInfo.get("access_token"));
                    WeChatAuthHandler.this.setSavedToken((String) tokenInfo.get("openid"));
                    WeChatAuthHandler.this.fetchUserInfo();
                }
            }
        }
    };

    public WeChatAuthHandler(PlatformApi<IWXAPI> api) {
        super(api);
    }

    @Override
    public TokenType getTokenType() {
        return TokenType.TOKEN_WECHAT;
    }

    @Override
    public boolean authorize(Context context) {
        SendAuth.Req req = new SendAuth.Req();

        // Asks for profile-level access, and the request state is a fixed value.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // onResp later compares the reply's transaction against this id, so replies to other
        // requests are ignored.
        req.transaction = createRequestId();

        getApiInstance().sendReq(req);

        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive through handleIntent rather than an activity result, so this always
        // reports the result as not handled.
        return false;
    }

    @Override
    public void clearRequestId() {
        // Besides dropping the pending id, this unregisters the app from the WeChat API instance
        // that the platform registered when creating it.
        super.clearRequestId();
        getApiInstance().unregisterApp();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Passes this as the event handler so the SDK can dispatch the decoded reply to onReq or
        // onResp; the SDK's return value is passed back.
        return getApiInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (matchesRequestId(baseResp.transaction)) {
            handleAuthResponse(baseResp);
        }
    }

    private void handleAuthResponse(BaseResp baseResp) {
        // Only errCode zero is success; any other code fails auth.
        if (baseResp.errCode != 0) {
            onAuthFailed();
        } else {
            // On success the reply is cast to SendAuth.Resp, and its token field carries the
            // authorization code that becomes the result's token value.
            String authCode = ((SendAuth.Resp) baseResp).token;

            AuthResult result = new AuthResult();

            result.setTokenValue(authCode);
            result.setTokenType(TokenType.TOKEN_WECHAT);
            onAuthResult(result);
        }
    }

    /**
     * Builds the user-info URL from the stored uid and token values. It queues the request on
     * AuthManager with this class as callback, so the reply lands in onResponse below.
     */
    private void fetchUserInfo() {
        StringBuilder tokenUrl = new StringBuilder();

        tokenUrl.append("https://api.weixin.qq.com/sns/userinfo?");
        tokenUrl.append("access_token=").append(getUid());
        tokenUrl.append("&openid=").append(getToken());

        Request.Builder builder = new Request.Builder();

        builder.url(tokenUrl.toString());
        AuthManager.getInstance().enqueue(builder.build(), this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onAuthFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read the data from the stream
        if (!response.isSuccessful() && !response.isRedirect()) {
            // Reached when the status is neither successful nor a redirect.
            onAuthFailed();
        } else {
            String data = readBody(response);
            if (TextUtils.isEmpty(data)) {
                onAuthFailed();
            } else {
                Map<String, Object> tokenInfo = JsonUtil.parseMap(data);
                String uid = (String) tokenInfo.get("unionid");
                String name = (String) tokenInfo.get("nickname");
                String profile = (String) tokenInfo.get("headimgurl");
                // The cast expects the parser to return JSON numbers as Double, which is then
                // truncated to int.
                int gender = ((Double) tokenInfo.get("sex")).intValue();
            }
        }
    }
}
