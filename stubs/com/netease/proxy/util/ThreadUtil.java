// Stand-in for the NOS upload SDK's thread helper (com.netease.proxy.util.ThreadUtil), written from
// its callers in com.netease.proxy.config (QueryWaiter).
package com.netease.proxy.util;

import java.util.concurrent.CountDownLatch;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    /** Releases one count of latch, if there is one. */
    public static void countDown(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }
}
