/*
 * Decodes the selection_vote_result broadcast by passing the whole result map to VoteResult.parse
 * with the pair 2, 1.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class SelectionVoteResultMethod extends TimedMethod {
    private VoteResult voteTally;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/selection_vote_result";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        voteTally = VoteResult.parse(2, 1, resultMap);
    }

    /**
     * Returns null until unpackResults has run.
     */
    public VoteResult getVoteTally() {
        return voteTally;
    }
}
