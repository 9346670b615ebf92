/*
 * Decodes the selection_vote broadcast into two long id lists, selectors and votes, read after the
 * timed parent's fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.List;

public final class SelectionVoteMethod extends TimedMethod {
    private List<Long> selectors;
    private List<Long> votes;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/selection_vote";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

       selectors=resultMap.getLongList("selectors");
       votes=resultMap.getLongList("votes");
    }

    /**
     * Both getters return the stored lists themselves, and the lists stay null until unpackResults
     * runs.
     */
    public List<Long> getSelectors() {
        return selectors;
    }

    public List<Long> getVotes() {
        return votes;
    }
}
