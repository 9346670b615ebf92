/*
 * Funnels all three outcomes into onResult. Success arrives as code 200 with the value, failure as
 * its code and ErrorCode message, and an exception as code 1000 with that code's message.
 */
package com.netease.pangu.chat.kit;

import com.netease.pangu.ww.e.b.ratelimit.ErrorCode;

public abstract class ResultCallback<T> extends FailureCallback<T> {

    @Override
    public void onSuccess(T o) {
        onResult(200, o, null,null);
    }

    @Override
    public void onError(int code, String error) {
        onResult(code, null, error, null);
    }

    @Override
    public void onException(Throwable e) {
        onResult(1000, null, ErrorCode.getMessage(1000), e);
    }

    public abstract void onResult(int code, T o, String extra, Throwable e);

}
