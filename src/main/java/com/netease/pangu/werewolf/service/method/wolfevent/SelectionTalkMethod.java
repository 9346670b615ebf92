/*
 * Decodes the selection_talk broadcast into the current and next speaker seat positions plus a
 * list of selector ids; unlike SelectionPkTalkMethod, it repeats SpeakBaseMethod's position reads
 * instead of extending that class.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.List;

public final class SelectionTalkMethod extends TimedMethod {
    private int speakPos;
    private int nextSpeakPos;
    private List<Long> selectors;

    public final int getSpeakPos() {
        return speakPos;
    }

    public final int getNextSpeakPos() {
        return nextSpeakPos;
    }

    @Override
    public String getName() {
            return "/room/broadcast/wolf/selection_talk";
        }

    /**
     * Parent fields are filled first, then both ints and the list, each read once.
     */
    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        speakPos = resultMap.getInt("speakPos");
        nextSpeakPos = resultMap.getInt("nextSpeakPos");
        selectors = resultMap.getLongList("selectors");
    }

    public List<Long> getSelectors() {
        return selectors;
    }

}
