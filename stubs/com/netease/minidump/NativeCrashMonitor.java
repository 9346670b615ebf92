/*
 * Stand-in for the NetEase minidump crash SDK (com.netease.minidump), which is not available.
 * It cannot catch native (C/C++) crashes; it only prepares and remembers the dump directory
 * that ww.crash.CrashReporter hands it, so callers behave as with the real SDK.
 */
package com.netease.minidump;

import java.io.File;

public final class NativeCrashMonitor {
    private static volatile String dumpDir;

    private NativeCrashMonitor() {
    }

    /**
     * Remembers the dump directory and creates it; a null or empty directory leaves the monitor
     * off. Returns whether the monitor is on.
     */
    public static boolean init(String dir) {
        if (dir == null || dir.length() == 0) {
            dumpDir = null;
            return false;
        }
        File f = new File(dir);
        if (!f.isDirectory() && !f.mkdirs()) {
            dumpDir = null;
            return false;
        }
        dumpDir = f.getAbsolutePath();
        return true;
    }

    public static String getDumpDir() {
        return dumpDir;
    }
}
