/*
 * Allows a call only if it falls outside a time window measured from the oldest of the stored
 * recent acceptance timestamps.
 */
package com.netease.pangu.ww.e.b.ratelimit;

import java.util.LinkedList;
import java.util.List;

public class RateLimiter {

    private int maxCount;
    private long intervalMillis;
    /**
     * Holds at most maxCount - 1 acceptance times, oldest first.
     */
    private List<Long> timestamps;

    public RateLimiter(int maxCount, long intervalMillis){
        this.maxCount = maxCount;
        this.intervalMillis = intervalMillis;

        timestamps = new LinkedList<Long>();
    }

    /**
     * With maxCount 3 and 1000 ms, calls at T and T+10 pass, T+20 is refused since it is within
     * 1000 ms of T, and T+1001 passes and leaves [T+10, T+1001].
     */
    public boolean tryAcquire() {
        long current = System.currentTimeMillis();
        // While fewer than maxCount - 1 times are stored, start stays 0, so the epoch-sized
        // difference always passes.
        long start = 0;
        if (timestamps.size() >= maxCount - 1) {
            start = timestamps.get(0);
        }

        if (current - start > intervalMillis) {
            while (timestamps.size() >= maxCount - 1) {
                timestamps.remove(0);
            }
            timestamps.add(current);
            return true;
        } else {
            return false;
        }
    }
}
