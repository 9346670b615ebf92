// Stand-in for the NetEase NRTC SDK's background thread (com.netease.nrtc.utility.WorkerThread); the
// vendor library cannot be had. One process-wide looper thread; callers post to its handler.
package com.netease.nrtc.utility;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerThread {
    private static WorkerThread instance;

    public final Handler handler;

    private WorkerThread() {
        HandlerThread thread = new HandlerThread("nrtc_worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized WorkerThread getInstance() {
        if (instance == null) {
            instance = new WorkerThread();
        }
        return instance;
    }
}
