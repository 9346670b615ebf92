/*
 * Process-wide singleton that runs a sign-in on one platform at a time. It remembers the chosen
 * PlatformApi, so later intents and activity results reach that platform's AuthHandler. A start
 * timestamp acts as a lock: startAuth does nothing while it is non-zero, and reset must be called
 * before another attempt. The class also owns a lazily built OkHttpClient for asynchronous
 * requests.
 */
package com.netease.pangu.werewolf.third.auth;

import android.content.Context;
import android.content.Intent;

import com.netease.pangu.werewolf.third.platform.InstallPrompt;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;
import com.netease.pangu.werewolf.third.platform.PlatformType;

import im.yixin.log.LogUtils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 第三方授权管理器,各第三方的授权逻辑均在此进行处理
 */


public class AuthManager {

    private AuthManager() {
    }

    private static AuthManager instance = new AuthManager();

    public static AuthManager getInstance() {
        return instance;
    }

    private PlatformApi currentApi;

    /**
     * Zero means no attempt is running. It is set only when the handler reports that authorization
     * started.
     */
    private long lastAuthTime;

    public AuthHandler getCurrentHandler() {
        return currentApi == null ? null : currentApi.getAuthHandler();
    }

    public boolean startAuth(Context context, PlatformType type) {
        boolean started = false;
        LogUtils.debug("ThirdAuthManager","auth:" + lastAuthTime);
        // Example: the first call, with time 0, switches platform and authorizes. A later call
        // returns false without touching the platform until reset() puts the time back to 0.
        if (lastAuthTime == 0) {
            // Switching releases the previous handler first, clearing its callback and request id.
            switchPlatform(type);
            started = authorizeWith(context);
            if (started) {
                markAuthTime();
            }
        }
        return started;
    }

    private boolean authorizeWith(Context context) {
        boolean authorized = false;
        // Returns false without any prompt for an unregistered type (null api) or a type like SMS
        // that does not support sign-in.
        if (currentApi != null && currentApi.getPlatformType().isAuthSupported()) {
            if (currentApi.isAvailable()) {
                authorized = getCurrentHandler().authorize(context);
            } else {
                // If the platform is not available, the user gets a toast and false is returned,
                // so the lock stays unset and the user can retry.
                InstallPrompt.show(context, currentApi);
            }
        }
        return authorized;
    }

    public void reset() {
        lastAuthTime = 0;
    }

    private void markAuthTime() {
        lastAuthTime = System.currentTimeMillis();
    }

    private void switchPlatform(PlatformType type) {
        release();
        // Can be null if the registry has no entry for the type. authorizeWith then returns false.
        currentApi = PlatformRegistry.getPlatform(type);
    }

    private void release() {
        if (currentApi != null) {
            if (getCurrentHandler() != null) {
                getCurrentHandler().clearRequestId();
            }
            currentApi = null;
        }
    }

    private OkHttpClient httpClient;

    public void enqueue(Request request, Callback callback) {
        if (httpClient == null) {
            // Built on the first enqueue and reused for every later request.
            httpClient = new OkHttpClient();
        }
        httpClient.newCall(request).enqueue(callback);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentApi != null && currentApi.getPlatformType().isAuthSupported()) {
            // The handler checks the request code itself to decide whether to use the result. Its
            // boolean answer is not passed on.
            currentApi.getAuthHandler().onActivityResult(requestCode, resultCode, data);
        }
    }
}
