/*
 * Wraps one request in a guarded lifecycle: start disables the bound view, asks canSend, and only
 * then arms a timeout. The returned callback, the timeout and a refused send race to finish. The
 * finished flag lets just the first of them reach onSuccess or onFailure, and finish re-enables
 * the view and cancels the timeout. Failure codes are 10 for a refused send, 20 for a non-success
 * response and 30 for a timeout.
 */
package com.netease.pangu.werewolf.service.base.call;

import android.os.Handler;
import android.view.View;

import com.netease.pangu.werewolf.service.base.RpcResponse;

import im.yixin.log.LogUtils;

/**
 * 请求切面抽象基类
 */
public abstract class AsyncCall {

    /**保存接口回调**/
    private AsyncCallback callback;
    private String tag;
    private View view;
    private long startTime;
    private boolean finished;
    /** 请求超时时间，默认8秒 **/
    private long timeoutMillis = 8 * 1000;
    /**
     * Bound to the looper of the thread that constructs the call, so the timeout task and onError
     * both run there.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // If another outcome already finished the call, the timeout only writes a log line.
            if (!finished) {
                finish();
                // 30: 超时
                fail(new CallError(30, "time up"),null);
            } else {
                log("time up");
            }
        }
    };

    public AsyncCall(String tag, View view) {
        this.tag = tag;
        this.view = view;
        this.callback = new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse rsp) {
                // Runs on whatever thread delivers the response, unlike onError which posts to the
                // handler; replies arriving after a timeout are dropped here.
                if (!finished) {
                    finish();
                    if (rsp.isSuccess()) {
                        log("isSuccess");
                        onSuccess(rsp);
                    } else {
                        log("FAIL_RESPONSE");
                        fail(new CallError(20, "FAIL_RESPONSE"),rsp);
                    }
                }
            }

            @Override
            public void onError(final CallError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!finished) {
                            log("socket fail");
                            finish();
                            fail(error,null);
                        }
                    }
                });

            }
        };
    }

    public AsyncCallback getCallback() {
        return callback;
    }

    private void fail(CallError error,RpcResponse rsp) {
        log(" fail " + error);
        onFailure(error,rsp);
    }

    public final void start() {
        setViewEnabled(true);
        startTime = System.currentTimeMillis();
        if (checkSend()) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    /**
     * Passing true disables the view and false enables it, so the control stays inert while the
     * call is outstanding.
     */
    protected void setViewEnabled(boolean yes) {
        view.setEnabled(!yes);
    }

    /**
     * On a refused send no timeout is scheduled, and onSendFail runs only after finish has
     * re-enabled the view.
     */
    protected boolean checkSend() {
        if (!canSend()) {
            log(" onSendFail ");
            finish();
            onSendFail();
            return false;
        }
        return true;
    }

    protected void onSendFail() {
        fail(new CallError(10, "FAIL_SEND"),null);
    }

    private void finish() {
        finished = true;
        handler.removeCallbacks(timeoutTask);
        setViewEnabled(false);
        log("end used " + (System.currentTimeMillis() - startTime));
    }

    private void log(String content) {
        LogUtils.debug("AsyncCall", this.tag + "-> " + content);
    }

    /**检测是否可以发送请求**/
    protected abstract boolean canSend();

    /**发送失败对应方法**/
    protected abstract void onFailure(CallError error,RpcResponse rsp);

    /**发送成功对应方法**/
    protected abstract void onSuccess(RpcResponse rsp);
}
