/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the SDK's notifications; called on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
