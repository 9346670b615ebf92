// Stand-in for the NOS upload SDK's logger (com.netease.proxy.util.Logger), written from its callers
// in com.netease.proxy.config.
package com.netease.proxy.util;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static String getTag(Class<?> cls) {
        return "NOS-" + cls.getSimpleName();
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
