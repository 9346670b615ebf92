/*
 * Decodes the deadtalk broadcast into two int seat positions, the current speaker and the next
 * one, read after the timed parent's fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class DeadTalkMethod extends TimedMethod {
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
        return "/room/broadcast/wolf/deadtalk";
    }

    /**
     * The same two-key layout appears in TalkMethod and SpeakBaseMethod, so renaming a key means
     * editing each of them.
     */
    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        speakPos = resultMap.getInt("speakPos");
        nextSpeakPos = resultMap.getInt("nextSpeakPos");
    }
}
