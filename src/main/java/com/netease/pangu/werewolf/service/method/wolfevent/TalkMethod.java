/*
 * Decodes the talk broadcast into the current and next speaker seat positions as ints, read after
 * the timed parent's fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class TalkMethod extends TimedMethod {
    private int speakPos;
    private int nextSpeakPos;

    public final int getSpeakPos() {
        return speakPos;
    }

    public final int getNextSpeakPos() {
        return nextSpeakPos;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/talk";
    }

    /**
     * Repeats the keys SpeakBaseMethod reads instead of extending that class.
     */
    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        speakPos = resultMap.getInt("speakPos");
        nextSpeakPos = resultMap.getInt("nextSpeakPos");
    }
}
