/*
 * RequestCallback that forwards each outcome to a wrapped callback and does nothing when the
 * wrapped callback is null. ChatKit.ackFriendRequest subclasses it to add work after forwarding
 * success.
 */
package com.netease.pangu.chat.kit;

import com.netease.nimlib.sdk.RequestCallback;

public class CallbackDelegate<T> implements RequestCallback<T> {

    private RequestCallback<T> delegate;

    public CallbackDelegate(RequestCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(T param) {
        if (delegate != null) {
            delegate.onSuccess(param);
        }
    }

    @Override
    public void onFailed(int code) {
        if (delegate != null) {
            delegate.onFailed(code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        if (delegate != null) {
            delegate.onException(exception);
        }
    }
}
