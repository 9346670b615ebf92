/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.Observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of one kind of notification. Each notification is handed, on the main looper, to the
 * observers registered when it runs.
 */
final class ObserverList<T> {

    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();

    void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            observers.addIfAbsent(observer);
        } else {
            observers.remove(observer);
        }
    }

    void post(final T value) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(value);
                }
            }
        });
    }
}
