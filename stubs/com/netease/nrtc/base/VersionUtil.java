// Stand-in for the NetEase NRTC SDK's OS version check (com.netease.nrtc.base.VersionUtil); the
// vendor library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base;

import android.os.Build;

public final class VersionUtil {
    private VersionUtil() {
    }

    /**
     * True when the device runs the given API level or later.
     */
    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
