/*
 * Sets up crash logging in one call: it starts LogUtils on the export directory, registers a
 * CrashLogHandler as the CrashHandler listener, and starts native crash monitoring in the trace
 * directory.
 */
package com.netease.pangu.ww.crash;

import android.content.Context;

import com.netease.minidump.NativeCrashMonitor;
import com.netease.pangu.ww.storage.StoragePaths.LogDir;

import im.yixin.common.crash.CrashHandler;
import im.yixin.log.LogUtils;

public class CrashReporter {

    public static final void init(Context context, boolean detailURLenable, String logTag) {

        LogUtils.init(LogDir.getExportDir(), 3);

        CrashHandler.setListener(new CrashLogHandler(context, logTag));

        NativeCrashMonitor.init(LogDir.getTraceDir());
    }
}
