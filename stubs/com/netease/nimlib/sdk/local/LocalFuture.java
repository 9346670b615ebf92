/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * A call already carried out: hands its success value or failure code to the callback on the main
 * looper.
 */
public final class LocalFuture<T> implements InvocationFuture<T> {

    private final boolean success;
    private final T value;
    private final int code;

    private LocalFuture(boolean success, T value, int code) {
        this.success = success;
        this.value = value;
        this.code = code;
    }

    public static <T> LocalFuture<T> success(T value) {
        return new LocalFuture<>(true, value, 200);
    }

    public static <T> LocalFuture<T> failure(int code) {
        return new LocalFuture<>(false, null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
