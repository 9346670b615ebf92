/*
 * Gives static access to one shared MainThreadDispatcher. That dispatcher is created only by the
 * first addListener, so dispatch, removeListener and clear do nothing before it exists and a
 * dispatch made then is dropped.
 */
package com.netease.pangu.ww.e.b.observer;

import java.util.List;

public class ObserverRegistry {
    private static MainThreadDispatcher instance;

    public static void addListener(MainThreadDispatcher.Listener listener) {
        if (instance == null) {
            instance = new MainThreadDispatcher();
        }
        instance.addListener(listener);
    }

    public static void removeListener(MainThreadDispatcher.Listener listener) {
        if (instance != null) {
            instance.removeListener(listener);
        }
    }

    public static void dispatch(List<String> storageIds) {
        if (instance != null) {
            instance.dispatch(storageIds);
        }
    }

    /**
     * Empties the listener list but keeps the dispatcher, so later adds reuse it.
     */
    public static void clear() {
        if (instance != null) {
            instance.clear();
        }
    }
}
