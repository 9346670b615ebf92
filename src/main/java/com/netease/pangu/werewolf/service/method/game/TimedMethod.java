/*
 * Base for responses that carry a server timer. Each instance owns one TimerState for its whole
 * life. unpackResults fills that state from the reply's duration and serverTime, then stamps it
 * with this method's name and local timestamp.
 */
package com.netease.pangu.werewolf.service.method.game;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public abstract class TimedMethod extends RpcResponse {

    private final TimerState timer;

    public TimedMethod() {
        timer = new TimerState();
    }

    public final TimerState getTimer() {
        return timer;
    }

    protected final void readTiming(DataMap data) {
        timer.parseResponse(data);
        timer.setName(getName());
        timer.setLocalTime(getTimestamp());
    }

    @Override
    public void unpackResults(DataMap data) {
        readTiming(data);
    }
}
