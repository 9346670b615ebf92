/*
 * Downloads one file over HTTP with OkHttp and reports start, progress, success and failure to a
 * listener. The OkHttp callback thread calls the task's own DownloadListener2 methods, and these
 * only post messages. handleMessage then turns each message into a call on the wrapped listener,
 * on the thread whose Looper the task was created on. A static flag lets only one download run at
 * a time across all instances. Progress messages are delayed and thinned out, so the listener is
 * not called for every buffer read.
 */
package com.netease.pangu.werewolf.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import im.yixin.log.LogUtils;
import im.yixin.util.BytePool;
import im.yixin.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uses the no-argument Handler constructor, so the task must be created on a thread that has a
 * Looper, and every listener call runs on that thread.
 */
public class DownloadTask extends Handler implements DownloadListener2 {

    private static final int MSG_PROGRESS = 17;
    private static final int MSG_START = 16;
    private static final int MSG_SUCCESS = 18;
    private static final int MSG_FAILURE = 19;

    /**
     * Shared by every instance. It is set by start's getAndSet and by handleStart, and cleared
     * when success or failure is handled.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);

    private String url;
    private File targetFile;
    private DownloadListener2 listener;

    public DownloadTask(String url, File targetFile, DownloadListener2 listener) {
        this.url = url;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_PROGRESS: {
                // Drops the progress messages still waiting in the queue so that only this update
                // reaches the listener. With each message delayed 100 ms, a burst of chunk reads
                // collapses into a few callbacks.
                removeMessages(MSG_PROGRESS);
                dispatchProgress(msg.getData());
            }
            break;
            case MSG_START:
                handleStart();
                break;
            case MSG_SUCCESS:
                handleSuccess();
                break;
            case MSG_FAILURE:
                handleFailure();
                break;
        }
    }

    private void dispatchProgress(Bundle bundle) {
        if (listener != null && bundle != null) {
            listener.onProgress(bundle.getLong("bytesRead"), bundle.getLong("contentLength"));
        }
    }

    private void handleStart() {
        downloading.set(true);
        if (listener != null) {
            listener.onStart();
        }
    }

    private void handleSuccess() {
        downloading.set(false);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void handleFailure() {
        downloading.set(false);
        if (listener != null) {
            listener.onFailure2();
        }
    }

    public void start() {
        // getAndSet checks and claims the flag in one atomic step, so a second start while a
        // download runs does nothing.
        if (!downloading.getAndSet(true)) {
            try {
                download();
            } catch (Exception e) {
                LogUtils.errorThrowable("OkHttpDownLoad", "upgrade download", e);
                ToastUtils.showText("");
            }
        }
    }

    private void download() {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();

        //异步请求
        onStart();
        // enqueue returns at once and the callbacks below run on an OkHttp worker thread. That is
        // why results go through the message methods and not directly to the listener.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("OkHttpDownLoad", "onResponse:" + Thread.currentThread());
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // an error status (404, 500) carries an error page, not the package
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure2();
                        return;
                    }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(targetFile);
                    byte[] bytes = BytePool.obtain(2048);
                    int len;
                    long totalLen = 0;
                    // OkHttp reports -1 when the server sends no length; the value is passed on
                    // unchanged as the total.
                    long total = response.body().contentLength();
                    // Each read adds its byte count to totalLen and posts one progress message
                    // carrying the running total.
                    while ((len = is.read(bytes)) != -1) {
                        totalLen += len;
                        fos.write(bytes, 0, len);
                        onProgress(totalLen, total);
                    }
                    fos.flush();
                    // Success is posted only after the whole body has been written and flushed;
                    // any exception in the loop posts a failure instead.
                    onSuccess();
                    BytePool.recycle(bytes);
                } catch (Exception e) {
                    onFailure2();
                } finally {
                    // Both streams are closed on every path that opened them, and errors from
                    // closing are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        Message message = createMessage(MSG_PROGRESS);
        Bundle bundle = new Bundle();
        bundle.putLong("bytesRead", currentBytes);
        bundle.putLong("contentLength", totalBytes);
        message.setData(bundle);
        // The 100 ms delay lets later progress messages queue up behind this one, so handleMessage
        // can discard them when this one is handled.
        sendMessageDelayed(message, 100);
    }

    @Override
    public void onStart() {
        sendMessage(createMessage(MSG_START));
    }

    @Override
    public void onSuccess() {
        sendMessage(createMessage(MSG_SUCCESS));
    }

    @Override
    public void onFailure2() {
        sendMessage(createMessage(MSG_FAILURE));
    }

    private Message createMessage(int what) {
        // Message.obtain takes a pooled Message instead of allocating a new one for every chunk.
        Message message = Message.obtain();
        message.what = what;
        return message;
    }
}
