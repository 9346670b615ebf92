// Stand-in for the NetEase NRTC SDK's app checks (com.netease.nrtc.utility.AppChecker); the vendor
// library cannot be had. Only the members the in-tree NRtcImpl calls.
package com.netease.nrtc.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppChecker {
    private AppChecker() {
    }

    /**
     * True when the app carries the debuggable flag.
     */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the app may turn peer-to-peer off: a debug build, or an app that says so in its
     * manifest meta-data "com.netease.nrtc.p2p_configurable".
     */
    public static boolean isP2pConfigurable(Context context) {
        if (isDebugMode(context)) {
            return true;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            return meta != null && meta.getBoolean("com.netease.nrtc.p2p_configurable", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
