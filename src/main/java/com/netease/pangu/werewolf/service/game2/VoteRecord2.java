/*
 * Wraps a VoteTracker for WolfRole: bulk loads, single targets and clearing go straight to it, and
 * describe renders it under the section label "K".
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.game.VoteTracker;

import java.util.Map;

public final class VoteRecord2 {

    private final VoteTracker tally = new VoteTracker();

    public final void loadVotes(Map<Long, Long> votes) {
        tally.recordVotes(votes);
    }

    public final void addVote(long targetId) {
        tally.setTarget(targetId);
    }

    public final void clearVotes() {
        tally.clear();
    }

    public static String describe(VoteRecord2 v) {
        // A null record yields an empty string rather than an exception.
        String ret = "";
        if (v == null) {
            return ret;
        }

        StringBuilder output = new StringBuilder();
        VoteTracker.appendSection(output, "K", v.tally);
        ret = output.toString();

        return ret;
    }

    public VoteTracker getTally() {
        return tally;
    }
}
