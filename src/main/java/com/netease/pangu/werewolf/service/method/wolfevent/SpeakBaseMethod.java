/*
 * Shared parent for talk broadcasts that carry the current and next speaker seat positions;
 * subclasses add getName and may read more keys after calling this unpack, while the final getters
 * cannot be overridden.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public abstract class SpeakBaseMethod extends TimedMethod {
    private int speakPos;
    private int nextSpeakPos;

    public final int getSpeakPos() {
        return speakPos;
    }

    public final int getNextSpeakPos() {
        return nextSpeakPos;
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        speakPos = resultMap.getInt("speakPos");
        nextSpeakPos = resultMap.getInt("nextSpeakPos");
    }
}
