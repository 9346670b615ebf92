/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk;

/**
 * Result of an asynchronous call; the callback is run on the main thread after it is set.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
