/*
 * Decodes the add_speak_time broadcast into five values that the getters expose: duration, card
 * owner id, left time and card-effected value as longs, and the use count as an int.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class AddSpeakTimeMethod extends TimedMethod {
    private long duration;
    private long cardOwnerId;
    private long cardEffected;
    private long leftTime;
    private int useCount;

    public long getDuration() {
        return duration;
    }

    public long getCardOwnerId() {
        return cardOwnerId;
    }

    public long getLeftTime(){
        return leftTime;
    }

    public long getCardEffected() {
        return cardEffected;
    }

    public int getUseCount() {
        return useCount;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/add_speak_time";
    }

    /**
     * Calls the parent first so its inherited fields are filled, then reads each key once with the
     * one-argument form; a later unpack overwrites all five values.
     */
    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        duration = resultMap.getLong("duration");

        cardOwnerId = resultMap.getLong("cardOwnerId");

        leftTime = resultMap.getLong("leftTime");

        cardEffected = resultMap.getLong("cardEffected");

        useCount = resultMap.getInt("useCount");
    }
}
