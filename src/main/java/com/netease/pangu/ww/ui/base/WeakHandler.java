/*
 * Handler that holds its activity through a WeakReference and passes each message, with that
 * activity, to the registered callback. Messages are dropped while no callback is set or once the
 * activity has been collected.
 */
package com.netease.pangu.ww.ui.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用避免Activity不能回收问题
 */
public class WeakHandler extends Handler {

    private WeakReference<BaseActivity> activityRef;
    private MessageCallback callback;

    public WeakHandler(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BaseActivity activity = activityRef.get();
        if (activity != null && callback != null) {
            callback.onMessage(msg, activity);
        }
    }

    public interface MessageCallback {
        boolean onMessage(Message msg, BaseActivity activity);
    }
}
