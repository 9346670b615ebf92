/*
 * Posts a change in a set of accounts to the main looper, so listeners run on the main thread
 * whatever thread calls notify.
 */
package com.netease.pangu.ww.e.b.event.status;

import android.os.Handler;
import android.os.Looper;

import com.netease.pangu.chat.kit.UidSetListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells account-set listeners of a change on the main thread.
 */
public class DefaultNotifier {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void notify(Collection<UidSetListener> listeners, Collection<String> accounts) {
        // Both collections are copied at call time, so later edits by the caller don't affect the
        // posted delivery, and duplicate accounts collapse into one.
        final List<UidSetListener> targets = new ArrayList<>(listeners);
        final Set<String> changed = new HashSet<>(accounts);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UidSetListener listener : targets) {
                    listener.onChanged(changed);
                }
            }
        });
    }
}
