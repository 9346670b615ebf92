/*
 * Base for one platform's sign-in logic. Subclasses start authorization and feed outcomes into
 * onAuthResult or onAuthFailed. Those methods pass the outcome to the registered AuthCallback and
 * then call clearRequestId, which drops the callback. The last result is kept, so getToken can
 * return its token. Before any result exists, getToken falls back to a token restored through
 * setSavedToken.
 */
package com.netease.pangu.werewolf.third.auth;

import android.content.Context;
import android.content.Intent;

import com.netease.pangu.werewolf.third.platform.ApiHolder;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.token.TokenType;

import java.io.IOException;

import okhttp3.Response;

public abstract class AuthHandler<API> extends ApiHolder<API> {

    private void notifyResult() {
        // Because clearRequestId runs right after, a second result with no new setCallback call
        // reaches nobody.
        if (callback != null) {
            callback.onAuthResult(result);
        }
        clearRequestId();
    }

    private AuthCallback callback;

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Not cleared by clearRequestId, so the token stays readable after the callback has been
     * dropped.
     */
    private AuthResult result;

    public AuthHandler(PlatformApi<API> api) {
        super(api);
    }

    protected void onAuthResult(AuthResult result) {
        this.result = result;
        notifyResult();
    }

    protected void onAuthFailed() {
        if (callback != null) {
            callback.onAuthFailed();
        }
        clearRequestId();
    }

    /**
     * A body that can't be read counts as empty, so the sign-in fails instead of hanging.
     */
    protected static String readBody(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean authorize(Context context);

    public String getToken() {
        // Example: with no result yet and savedToken "abc", this returns "abc". Once any result
        // arrives, it returns that result's token, even if that token is null.
        return result == null ? savedToken : result.getTokenValue();
    }

    private String savedToken;

    public void setSavedToken(String savedToken) {
        this.savedToken = savedToken;
    }

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public abstract TokenType getTokenType();

    /**
     * 授权操作是否支持
     */
    public boolean isSupported() {
        // Stays false unless a subclass overrides it.
        return false;
    }

    /**
     * 设置了callback状态需要重置
     */
    @Override
    public void clearRequestId() {
        super.clearRequestId();
        callback = null;
    }
}
