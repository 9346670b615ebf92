package com.netease.pangu.werewolf.service.base;

/**
 * Conversions for phase timers.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Splits a phase of duration ms into the local timer values: out[0] is the time until the
     * phase expires (shortened by a late arrival, offset > 0), out[1] the time until it is ready
     * (held back when the message is ahead of the calibrated clock, offset < 0).
     */
    public static void splitTimestamp(int duration, int offset, int[] out) {
        int expire = Math.max(0, duration - Math.max(0, offset));
        int ready = Math.min(expire, Math.max(0, -offset));
        out[0] = expire;
        out[1] = ready;
    }

    /**
     * Whole seconds, rounded up, so a timer shows 1 until it has really run out.
     */
    public static int toSeconds(int millis) {
        return millis <= 0 ? 0 : (millis + 999) / 1000;
    }
}
