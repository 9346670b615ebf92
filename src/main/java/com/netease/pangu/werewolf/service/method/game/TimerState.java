/*
 * Holds one server-driven countdown. parseResponse stores the duration and server time, and the
 * owning TimedMethod adds the name and local receive time. calibrate then turns these into an
 * offset and a start/end pair, which getTimerStart and getTimerEnd read back. calibrate must run
 * after the times are set, or it works from zeros.
 */
package com.netease.pangu.werewolf.service.method.game;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimeUtils;
import im.yixin.log.LogUtils;

public final class TimerState {

    private long serverTime;
    private long localTime;
    /**
     * Index 0 is returned as the timer start and index 1 as the end; both are written by
     * TimeUtils.splitTimestamp during calibrate.
     */
    private int[] timerValues = new int[2];
    /**
     * Passed to the calibrator to fill in, and printed as two values by logTiming.
     */
    private int[] calibration = new int[2];

    private int duration;
    private int offset;

    private String name;

    TimerState() {
    }

    public TimerState(int duration) {
        this.duration = duration;
    }

    public final int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public final void calibrate(TimeCalibrator calibrator) {
        // With no calibrator the offset is 0, and the split still runs on the raw duration.
        this.offset = calibrator != null ? calibrator.calibrate(serverTime, localTime, calibration) : 0;
        TimeUtils.splitTimestamp(this.duration, this.offset, timerValues);
    }

    public final int getTimerStart() {
        return timerValues[0];
    }

    public final int getTimerEnd() {
        return timerValues[1];
    }

    public final void logTiming() {
        // Only a nonzero offset is logged, so timers that calibration left unchanged produce no
        // output.
        if (offset != 0) {
            LogUtils.info("GameTimer", "info: duration " + duration + " offset " + offset +
                    " cali " + calibration[0] + "/" + calibration[1] +
                    " timer " + timerValues[0] + "/" + timerValues[1] +
                    " name " + name);
        }
    }

    final void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    final void setName(String name) {
        this.name = name;
    }

    /**
     * Overwrites any duration given to the public constructor with the value from the reply.
     */
    final void parseResponse(DataMap data) {
        this.duration = data.getInt("duration");
        this.serverTime = data.getLong("serverTime");
    }
}
