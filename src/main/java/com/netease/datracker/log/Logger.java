/*
 * A volatile flag, off by default, is read on each call, so a change from any thread applies to
 * the next message; String.valueOf makes a null message print as "null".
 */
package com.netease.datracker.log;

import android.util.Log;

/**
 * Logcat output of the tracker. Messages go out only while logging is enabled
 * (TrackerConfig.setLoggingEnabled), errors always.
 */
public final class Logger {

    private static volatile boolean enabled = false;

    private Logger() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void infoWithError(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
