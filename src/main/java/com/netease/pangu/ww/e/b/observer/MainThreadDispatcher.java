/*
 * Fans out lists of storage ids to registered listeners on the Android main thread. Registration,
 * removal and clearing run under the instance lock, and dispatch only posts a task to a Handler on
 * the main Looper, so it returns at once. When the task runs it copies the listener list under the
 * same lock and then calls each listener outside it.
 */
package com.netease.pangu.ww.e.b.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MainThreadDispatcher {
    private List<Listener> listeners = new ArrayList<>();

    private Handler handler;

    public MainThreadDispatcher() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null listener is ignored, but duplicates are not, so a listener added twice is called
     * twice per dispatch.
     */
    public synchronized void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listener != null) {
            // ArrayList.remove(Object) drops only the first matching entry, so one call undoes one
            // add.
            listeners.remove(listener);
        }
    }

    /**
     * The listener snapshot is taken when the posted task runs, not here, so a listener added
     * after this call but before the task runs still receives these ids; the same list object goes
     * to every listener.
     */
    public synchronized void dispatch(final List<String> storageIds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Listener> snapshot;
                synchronized (MainThreadDispatcher.this) {
                    snapshot = new ArrayList<>(listeners);
                }
                // This loop runs without the lock over a copy taken under it, so listeners may be
                // changed from any thread during it.
                for (Listener listener : snapshot) {
                    listener.onUpdate(storageIds);
                }
            }
        });
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public interface Listener {
        void onUpdate(List<String> updateStorageIds);
    }
}
