/*
 * Static helpers that inspect the host application through its Context: the debug flag, a
 * package-name prefix test, a writable log directory, and logging of missing permissions through
 * Trace.
 */
package com.netease.nrtc.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.PermissionChecker;
import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.base.Trace;

import java.io.File;
import java.util.List;

public final class AppUtils {

    public static boolean isDebuggable(Context context) {
        Checks.checkNotNull(context);
        // Only the FLAG_DEBUGGABLE bit of the application flags decides the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isInternalApp(Context context) {
        // This is a plain prefix match, so any package name that begins with either string counts,
        // including longer names built on them.
        return context.getPackageName().startsWith("com.netease.nim") ||
                context.getPackageName().startsWith("com.netease.nrtc");
    }

    public static String getLogDir(Context context) {
        File dir = context.getExternalFilesDir("log");
        // Falls back to the app-private "log" directory when external storage gives null or the
        // write-storage permission is denied, so the path always comes from one of these two
        // directories.
        if (dir == null || PackageManager.PERMISSION_DENIED == context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()))
            dir = context.getDir("log", Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }

    public static void checkPermissions(Context context) {
        final List<String> permissions = PermissionChecker.checkPermission(context);
        if (permissions.isEmpty()) {
            Trace.i("NRTC", "Permission is OK");
        } else {
            // Each missing permission is logged as its own error line, and empty entries are
            // skipped.
            for (String p : permissions) {
                if (!StringUtil.isEmpty(p)) {
                    Trace.e("NRTC", "Permission miss : " + p);
                }
            }
        }
    }
}
