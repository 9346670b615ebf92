package com.netease.pangu.werewolf;

/**
 * One result handed back once an asynchronous job is done.
 */
public interface Callback2<T> {
    void onResult(T result);
}
