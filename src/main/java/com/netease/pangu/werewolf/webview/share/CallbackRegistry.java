package com.netease.pangu.werewolf.webview.share;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 回调注册器。
 */
public final class CallbackRegistry {
    /**
     * 用来甄别是否是首次加载。
     */
    private boolean firstLoad = true;

    /**
     * 挂起的Callback id。
     */
    private int pendingId = -1;

    /**
     * 最近一次Callback id。
     */
    private int lastId = -1;

    /**
     * id生成器。
     */
    private AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * 以CallbackId为key，Callback为值
     */
    private SparseArray<String> callbacks = new SparseArray<String>();

    /**
     * 加载过程状态。
     */
    private int loadState = -1;

    /**
     * 最后一次页面加载错误代码。
     */
    private int errorState = -1;

    /**
     * 最后一次页面加载进度。
     */
    private int progressState = -1;
}
