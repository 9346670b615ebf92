// Stand-in for the NetEase NRTC SDK's engine clock origin (com.netease.nrtc.engine.a.TimeBase, a
// shrunk package name kept as the in-tree TimeUtil spells it); the vendor library cannot be had.
package com.netease.nrtc.engine.a;

import android.os.SystemClock;

public final class TimeBase {
    /**
     * elapsedRealtime() at which the engine clock starts (class load, reset by each new engine).
     */
    public static volatile long startRealtime = SystemClock.elapsedRealtime();

    private TimeBase() {
    }
}
