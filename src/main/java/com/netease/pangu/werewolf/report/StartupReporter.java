package com.netease.pangu.werewolf.report;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.util.Pair;

import com.netease.pangu.werewolf.analytics.Analytics;

import im.yixin.log.LogUtils;

/**
 * Reports, once per process, how long the app took from its start until the game service first
 * reported the home screen ready.
 */
public final class StartupReporter {
    private static boolean reported;

    private StartupReporter() {
    }

    public static void onGameStart() {
        if (reported) {
            return;
        }
        reported = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        LogUtils.info("StartupReporter", "startup to game start: " + millis + " ms");
        Analytics.getInstance().trackEvent("App", "StartupTime", Pair.create("Duration", String.valueOf(millis)));
    }
}
