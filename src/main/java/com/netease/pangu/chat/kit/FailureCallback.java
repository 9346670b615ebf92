/*
 * RequestCallback base that turns each failure code into its ErrorCode message and passes both to
 * onError. Subclasses cannot override onFailed.
 */
package com.netease.pangu.chat.kit;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.pangu.ww.e.b.ratelimit.ErrorCode;

public abstract class FailureCallback<T> implements RequestCallback<T> {

    @Override
    public final void onFailed(int code) {
        onError(code, ErrorCode.getMessage(code));

    }

    public abstract void onError(int code, String error);

}
