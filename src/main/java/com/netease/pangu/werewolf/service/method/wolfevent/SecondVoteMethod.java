/*
 * Decodes the second_vote broadcast into two long lists, votes and beVotedList, converting each
 * raw element by hand rather than through getLongList.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.ArrayList;
import java.util.List;

public final class SecondVoteMethod extends TimedMethod {
    private List<Long> votes;
    private List<Long> beVotedList;

    public final List<Long> getVotes() {
        return votes;
    }

    public final List<Long> getBeVotedList() {
        return beVotedList;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/second_vote";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        votes = new ArrayList<Long>();

        // Each element must be a Double, and longValue truncates it, so 4.0 gives 4 and 4.9 gives
        // 4; any other element type throws ClassCastException, and a null list makes the loop
        // throw NullPointerException.
        List votesList = (List) resultMap.getObject("votes");
        for (Object voteId : votesList) {
            votes.add(((Double) voteId).longValue());
        }

        beVotedList = new ArrayList<Long>();

        List beVotedListList = (List) resultMap.getObject("beVotedList");
        for (Object beVotedId : beVotedListList) {
            beVotedList.add(((Double) beVotedId).longValue());
        }
    }
}
