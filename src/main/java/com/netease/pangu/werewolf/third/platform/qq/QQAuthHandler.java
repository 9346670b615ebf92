/*
 * QQ sign-in through the Tencent SDK. authorize installs its own callback that forwards to
 * LoginNavigator. It then either delivers a still-valid session token directly or starts the SDK
 * login from an Activity. SDK login results come back through onActivityResult, and QQAuthListener
 * turns them into onAuthResult or onAuthFailed. Every clearRequestId also releases the SDK's
 * resources.
 */
package com.netease.pangu.werewolf.third.platform.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.third.auth.AuthCallback;
import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.token.TokenType;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import im.yixin.app.AppContext;
import im.yixin.json.JsonObjectWrapper;
import im.yixin.log.LogUtils;

public class QQAuthHandler extends AuthHandler<Tencent> {
    private static final int QQ_REQUEST_CODE = 11101;

    public QQAuthHandler(PlatformApi<Tencent> api) {
        super(api);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is passed to the SDK. Other codes return false, so the caller
        // knows the result was not QQ's.
        if (requestCode == QQ_REQUEST_CODE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQAuthListener());
            return true;
        } else {
            return false;
        }
    }

    private class QQAuthListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The SDK response is turned into a string and parsed. An empty parse counts as
            // failure. Otherwise the access_token field becomes the token.
            JsonObjectWrapper wrapper = new JsonObjectWrapper(String.valueOf(response));
            if (!wrapper.isEmpty()) {
                deliverToken(wrapper.getString("access_token"));
            } else {
                onAuthFailed();
            }
            LogUtils.debug("QQAuth", "onComplete");
        }

        @Override
        public void onError(UiError error) {
            LogUtils.debug("QQAuth", "onError:" + error);
            onAuthFailed();
        }

        @Override
        public void onCancel() {
            LogUtils.debug("QQAuth", "onCancel");
            onAuthFailed();
        }
    }

    @Override
    public boolean authorize(Context context) {
        boolean isRequested = false;
        // This callback does not finish any screen. BaseAuthActivity replaces it with itself if
        // its handleIntent runs before a result arrives.
        setCallback(new AuthCallback() {
            @Override
            public void onAuthResult(AuthResult result) {
                result.setAuthorized(true);
                LoginNavigator.openEntranceWithAuth(AppContext.getContext(), result);
            }

            @Override
            public void onAuthFailed() {
                AuthResult result = new AuthResult();
                result.setAuthorized(false);
                LoginNavigator.openEntranceWithAuth(AppContext.getContext(), result);
            }
        });
        // With a valid session, the token is delivered synchronously. The callback fires and
        // clearRequestId runs before authorize returns true.
        if (getApiInstance().isSessionValid()) {
            deliverToken(getApiInstance().getAccessToken());
            isRequested = true;
        } else if (context instanceof Activity) {
            getApiInstance().login((Activity) context, "get_user_info,add_t", new QQAuthListener());
            isRequested = true;
        }
        return isRequested;
    }

    @Override
    public TokenType getTokenType() {
        return TokenType.TOKEN_QQ;
    }


    private void deliverToken(String token) {
        AuthResult result = new AuthResult();
        // The authorized flag stays false here. The callback that receives the result sets it.
        result.setTokenValue(token);
        result.setTokenType(TokenType.TOKEN_QQ);
        onAuthResult(result);
    }

    @Override
    public void clearRequestId() {
        super.clearRequestId();
        // Also runs after every result or failure and when AuthManager switches platform, so each
        // one releases the Tencent instance's resources.
        getApiInstance().releaseResource();
    }
}
