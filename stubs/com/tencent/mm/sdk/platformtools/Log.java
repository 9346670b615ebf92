// Stand-in for the WeChat SDK's logger (com.tencent.mm.sdk.platformtools.Log), which the app's
// av/VideoCallSession imports; the WeChat SDK cannot be had. Only the member it calls; writes to
// android.util.Log.
package com.tencent.mm.sdk.platformtools;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
