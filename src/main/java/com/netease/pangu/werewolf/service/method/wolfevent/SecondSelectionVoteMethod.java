/*
 * Decodes the second_selection_vote broadcast into two long id lists, selectors and votes, after
 * the timed parent's fields; it mirrors SelectionVoteMethod under another path.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.List;

public final class SecondSelectionVoteMethod extends TimedMethod {
    private List<Long> selectors;
    private List<Long> votes;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/second_selection_vote";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

       // Both lists come from getLongList, unlike SecondVoteMethod, which converts each element by
       // hand.
       selectors=resultMap.getLongList("selectors");
       votes = resultMap.getLongList("votes");
    }

    public List<Long> getSelectors() {
        return selectors;
    }

    public List<Long> getVotes() {
        return votes;
    }
}
