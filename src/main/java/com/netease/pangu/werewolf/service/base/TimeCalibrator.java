package com.netease.pangu.werewolf.service.base;

/**
 * Estimates the server clock against the local one from ping round trips, and tells how late a
 * timed message arrived.
 */
public class TimeCalibrator {
    private boolean known;
    private long serverMinusLocal;
    private long bestRtt = Long.MAX_VALUE;

    public synchronized void reset() {
        known = false;
        serverMinusLocal = 0;
        bestRtt = Long.MAX_VALUE;
    }

    /**
     * The ping with the shortest round trip gives the best estimate: the server stamped its time
     * half way between send and receive.
     */
    public synchronized void update(long serverTime, long pingTime, long pongTime) {
        long rtt = pongTime - pingTime;
        if (serverTime <= 0 || rtt < 0) {
            return;
        }
        if (!known || rtt <= bestRtt) {
            bestRtt = rtt;
            serverMinusLocal = serverTime - (pingTime + rtt / 2);
            known = true;
        }
    }

    /**
     * Returns the delay in ms between the server sending at serverTime and the local receive at
     * localTime (0 while nothing is known); out[0] is the clock difference, out[1] the delay.
     */
    public synchronized int calibrate(long serverTime, long localTime, int[] out) {
        if (!known || serverTime <= 0 || localTime <= 0) {
            out[0] = 0;
            out[1] = 0;
            return 0;
        }
        long delay = localTime - (serverTime - serverMinusLocal);
        int clamped = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, delay));
        out[0] = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, serverMinusLocal));
        out[1] = clamped;
        return clamped;
    }
}
