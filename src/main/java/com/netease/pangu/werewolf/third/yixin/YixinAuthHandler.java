/*
 * Authorizes a user with Yixin. authorize sends an auth request through the installed app, or
 * shows the SDK auth dialog when the app is absent, and tags the request with a fresh request id.
 * The reply arrives through handleIntent into onResp, which acts only on a matching transaction
 * and turns the returned code into an AuthResult or a failure. Two HTTP steps also exist:
 * tokenCallback stores an access token via setUid and calls notifyResult, which fetches user info
 * with that token and handles the answer in onResponse.
 */
package com.netease.pangu.werewolf.third.yixin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.token.TokenType;
import com.netease.pangu.werewolf.util.JsonUtil;

import im.yixin.sdk.api.auth.AuthRequest;
import im.yixin.sdk.api.auth.AuthResponse;
import im.yixin.sdk.util.AuthDialog;
import im.yixin.share.api.ApiEventListener;
import im.yixin.share.api.ApiHandler;
import im.yixin.share.api.BaseReq;
import im.yixin.share.api.BaseResp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 易信授权
 */
public class YixinAuthHandler extends AuthHandler<ApiHandler> implements ApiEventListener,Callback {
    public YixinAuthHandler(PlatformApi<ApiHandler> api) {
        super(api);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public TokenType getTokenType() {
        return TokenType.TOKEN_YIXIN;
    }

    @Override
    public boolean authorize(Context context) {
        AuthRequest req_oauth = new AuthRequest();
        req_oauth.state = "state";
        // Overwritten two lines below by the request id, which is the value onResp matches
        // against.
        req_oauth.transaction = String.valueOf(System.currentTimeMillis());
        // the Yixin open platform is a setting (yixin.open.url) that points at this machine
        req_oauth.redirectUri = System.getProperty("yixin.open.url", "http://127.0.0.1:8091") + "/resource/oauth2_callback.html";
        String requestId = createRequestId();
        req_oauth.transaction = requestId;
        // Returns true in both branches; the actual result arrives later through onResp.
        if (getApiInstance().isInstalled()) {
            getApiInstance().sendReq(req_oauth);
        } else {
            final AuthDialog fragment = new AuthDialog(context, getPlatformApi().getAppId(), req_oauth);
            // Not cancelable, so the back key does not dismiss the dialog.
            fragment.setCancelable(false);
            fragment.show();
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false because no auth result is read from activity results.
        return false;
    }

    @Override
    public void clearRequestId() {
        super.clearRequestId();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Passes the incoming intent to the SDK, which calls back onReq or onResp on this handler.
        return getApiInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses carrying any other transaction are ignored.
        if(matchesRequestId(resp.transaction)) {
            handleAuthResponse(resp);
        }
    }

    private void handleAuthResponse(BaseResp resp) {
        // errCode 0 means success. The response is then cast to AuthResponse, and its code becomes
        // the token value.
        if (resp.errCode == 0) {
            // authorization succeeded
            String token = ((AuthResponse) resp).code;
            AuthResult result = new AuthResult();
            result.setTokenValue(token);
            result.setTokenType(TokenType.TOKEN_YIXIN);
            onAuthResult(result);
        } else {
            onAuthFailed();
        }
    }

    private void notifyResult() {
        // getUid holds the access token stored by tokenCallback.
        String url = System.getProperty("yixin.open.url", "http://127.0.0.1:8091") + "/api/userinfo?access_token="+getUid();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // This handler is passed as the callback, so the reply lands in onFailure or onResponse
        // below.
        AuthManager.getInstance().enqueue(builder.build(),this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onAuthFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Fails on an unsuccessful HTTP status, an empty body, or a code other than 1.
        if(!response.isSuccessful()) {
            onAuthFailed();
        } else {
            String json = readBody(response);
            if(TextUtils.isEmpty(json)) {
                onAuthFailed();
            } else {
                Map<String,Object> map = JsonUtil.parseMap(json);
                // The code is read as a Double and truncated; for example, 1.0 gives 1, which
                // passes.
                int code = ((Double)map.get("code")).intValue();
                if(code != 1) {
                    onAuthFailed();
                } else {
                    Map userInfo = (Map) map.get("userinfo");
                    String id = (String) userInfo.get("accountId");
                    String nick = (String) userInfo.get("nick");
                    String avatar = (String) userInfo.get("icon");
                }
            }
        }
    }


    /**
     * Handles a token endpoint reply. It fails when the call fails, the status is unsuccessful,
     * the body is empty, or the JSON has both error and error_description. Otherwise access_token
     * goes to setUid, and notifyResult starts the user info request.
     */
    private Callback tokenCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            onAuthFailed();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read before the status check, so it is consumed in either case.
            String json = readBody(response);
            if(!response.isSuccessful() || TextUtils.isEmpty(json)) {
                onAuthFailed();
            } else {
                Map<String,Object> map = JsonUtil.parseMap(json);
                if(map.containsKey("error") && map.containsKey("error_description")) {
                    onAuthFailed();
                } else {
                    String token = (String) map.get("access_token");
                    setUid(token);
                    notifyResult();
                }
            }
        }
    };
}
