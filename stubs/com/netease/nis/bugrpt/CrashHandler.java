// Stand-in for the NetEase crash-report SDK (com.netease.nis.bugrpt.CrashHandler); the vendor library
// cannot be had. Only the members the app's analytics/CrashReporterImpl calls. init installs an
// uncaught-exception handler that writes a report (time, thread, user id and tag, stack trace) to
// files/bugrpt/ in the app's private storage, then passes the crash on to the handler it replaced.
// Nothing is uploaded: there is no report server.
package com.netease.nis.bugrpt;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler installed;
    private static volatile String userId;
    private static volatile String userTag;

    private final File dir;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(File dir, Thread.UncaughtExceptionHandler previous) {
        this.dir = dir;
        this.previous = previous;
    }

    public static synchronized void init(Context context) {
        if (installed != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "bugrpt");
        installed = new CrashHandler(dir, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserTag(String tag) {
        userTag = tag;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            write(thread, error);
        } catch (IOException | RuntimeException ignored) {
            // the report is best effort; the crash still goes on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }

    private void write(Thread thread, Throwable error) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + stamp + ".txt")))) {
            out.println("time: " + now);
            out.println("thread: " + thread.getName());
            out.println("user: " + userId);
            out.println("tag: " + userTag);
            error.printStackTrace(out);
        }
    }
}
