/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk;

/**
 * Folds the three outcomes into one call: code 200 on success, the failure code, or 1000 with the
 * exception.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(ResponseCode.RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(ResponseCode.RES_EXCEPTION, null, exception);
    }
}
