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

import im.yixin.f.a.d;
import im.yixin.f.a.e;
import im.yixin.f.a.f;
import im.yixin.sdk.util.j;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 易信授权
 */
public class YixinAuthHandler extends AuthHandler<d> implements e,Callback {
    /**
     * Builds the login and share flow on the platform API; the SDK object is whatever the
     * platform's createSdk returns.
     */
    public YixinAuthHandler(PlatformApi<d> api) {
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
        // When the client is installed, the OAuth request goes to it. Otherwise a dialog runs the
        // web login.
        f.a_2 req_oauth = new f.a_2();
        req_oauth.c = "state";
        req_oauth.a = String.valueOf(System.currentTimeMillis());
        req_oauth.d = "https://open.yixin.im/resource/oauth2_callback.html";
        String requestId = createRequestId();
        // The request id replaces the timestamp set above. A response is accepted only when its id
        // matches this value.
        req_oauth.a = requestId;
        if (getApiInstance().b()) {
            getApiInstance().a(req_oauth);
        } else {
            final j fragment = new j(context, getPlatformApi().getAppId(), req_oauth);
            fragment.setCancelable(false);
            // The dialog cannot be cancelled, so the user has to finish or fail the login inside
            // it.
            fragment.show();
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void clearRequestId() {
        super.clearRequestId();
    }

    @Override
    public boolean handleIntent2(Intent intent) {
        // Passes the incoming intent to the SDK, which calls back one of the two a(...) methods on
        // this handler.
        return getApiInstance().a(intent, this);
    }

    @Override
    public void a(im.yixin.f.a.a_2 req) {

    }

    @Override
    public void a(im.yixin.f.a.b_2 resp) {
        // Responses with another request id are dropped, so a late reply to an earlier request
        // cannot finish this one.
        if(matchesRequestId(resp.c)) {
            handleAuthResponse(resp);
        }
    }

    private void handleAuthResponse(im.yixin.f.a.b_2 resp) {
        // A status of 0 means success. Any other value is reported as a failure.
        if (resp.a == 0) {
            // authorization succeeded
            String token = ((f.b_2) resp).d;
            AuthResult result = new AuthResult();
            result.setTokenValue(token);
            result.setTokenType(TokenType.TOKEN_YIXIN);
            onAuthResult(result);
        } else {
            onAuthFailed();
        }
    }

    /**
     * Looks up the user profile. It sends the value stored by setUid as the access token.
     */
    private void notifyResult() {
        String url = "https://open.yixin.im/api/userinfo?access_token="+getUid();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        AuthManager.getInstance().enqueue2(builder.build(),this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onAuthFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-success HTTP status, an empty body and a code other than 1 all end in
        // onAuthFailed.
        if(!response.isSuccessful()) {
            onAuthFailed();
        } else {
            String json = response.body().string();
            if(TextUtils.isEmpty(json)) {
                onAuthFailed();
            } else {
                Map<String,Object> map = JsonUtil.parseMap(json);
                // The JSON parser gives numbers as Double, so the code is cast and then truncated
                // to an int.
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


    private Callback tokenCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            onAuthFailed();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read before the status is checked, so an error response is read in full
            // too.
            String json = response.body().string();
            if(!response.isSuccessful() || TextUtils.isEmpty(json)) {
                onAuthFailed();
            } else {
                Map<String,Object> map = JsonUtil.parseMap(json);
                // Only a body that has both error fields counts as a failure here.
                if(map.containsKey("error") && map.containsKey("error_description")) {
                    onAuthFailed();
                } else {
                    String token = (String) map.get("access_token");
                    // The access token is stored before notifyResult, which reads it back through
                    // getUid.
                    setUid(token);
                    notifyResult();
                }
            }
        }
    };
}
