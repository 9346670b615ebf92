// Stand-in for the NetEase NRTC SDK's internal logger (com.netease.nrtc.base.Trace); the vendor
// library cannot be had. Only the members the in-tree NRTC classes call; writes to android.util.Log.
package com.netease.nrtc.base;

import android.util.Log;

public final class Trace {
    private Trace() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Debug line tagged with the id of the object that logs it (e.g. a frame buffer).
     */
    public static void debug(String tag, long id, String msg) {
        Log.d(tag, "[" + id + "] " + msg);
    }
}
