/*
 * Receives throwables from CrashHandler and writes each stack trace to a file in the log
 * directory. The file is named by the MD5 of the trace, so the same trace always maps to the same
 * file name. It returns without writing if the trace, the hash or the directory is empty.
 */
package com.netease.pangu.ww.crash;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.ww.storage.StoragePaths.LogDir;

import im.yixin.common.crash.CrashHandler;
import im.yixin.common.crash.CrashLogWriter;
import im.yixin.common.crash.CrashUtils;

import java.io.File;

public class CrashLogHandler implements CrashHandler.Listener {

    private final Context context;
    private final String logTag;

    public CrashLogHandler(Context context, String logTag) {
        this.context = context;
        this.logTag = logTag;
    }

    @Override
    public final void handleThrowable(Throwable tr, boolean fatal) {

        String crashLog = CrashUtils.getStackTrace(tr);
        if (TextUtils.isEmpty(crashLog)) return;

        String md5 = CrashUtils.md5(crashLog);
        if (TextUtils.isEmpty(md5)) return;

        String exportDir = LogDir.getLogDir();
        if (TextUtils.isEmpty(exportDir)) return;

        // The fatal flag and the tag given at construction are passed to the writer unchanged.
        CrashLogWriter.write(context, logTag, crashLog, fatal, new File(exportDir,
                md5 + ".crashlog"));
    }
}
