// Stand-in for the NetEase NRTC SDK's handler helper (com.netease.nrtc.base.thread.HandlerUtil);
// the vendor library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base.thread;

import android.os.Handler;

public final class HandlerUtil {
    private HandlerUtil() {
    }

    /**
     * @return false when there is no handler or its looper has quit
     */
    public static boolean post(Handler handler, Runnable runnable) {
        return handler != null && runnable != null && handler.post(runnable);
    }
}
