/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs SDK callbacks and observers on the main looper, as the SDK's callers expect.
 */
public final class MainThread {

    private MainThread() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
