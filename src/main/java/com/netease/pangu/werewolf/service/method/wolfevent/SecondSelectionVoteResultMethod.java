/*
 * Decodes the second_selection_vote_result broadcast by passing the whole result map to
 * VoteResult.parse, which builds the tally the getter returns.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class SecondSelectionVoteResultMethod extends TimedMethod {
    private VoteResult voteTally;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/second_selection_vote_result";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        // The integer pair here is 2, 2; each sibling vote-result class passes a different pair.
        voteTally = VoteResult.parse(2, 2, resultMap);
    }

    public VoteResult getVoteTally() {
        return voteTally;
    }
}
