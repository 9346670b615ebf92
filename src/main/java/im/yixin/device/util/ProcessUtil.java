/*
 * Finds the name of the process this code runs in by matching the current pid against the running
 * app processes that ActivityManager reports.
 */
package im.yixin.device.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtil {

    public static final String getCurrentProcessName(Context context) {
        String currentProcessName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Polls without limit: each pass scans the list, and the method returns only once a
        // non-empty name is found, sleeping 100 ms between passes. An interrupt is printed and
        // polling goes on.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : activityManager
                    .getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    currentProcessName = info.processName;
                    // This break leaves only the for loop. The emptiness check below decides
                    // whether the outer loop ends.
                    break;
                }
            }
            if (!TextUtils.isEmpty(currentProcessName))
                break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return currentProcessName;
    }
}
