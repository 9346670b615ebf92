/*
 * Decodes the vote_result broadcast into a VoteResult parsed with the pair 1, 1, and can project
 * that tally into a map from player id to Role.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.Map;

public final class VoteResultMethod extends TimedMethod {
    private VoteResult voteTally;

    @Override
    public String getName() {
        return "/room/broadcast/wolf/vote_result";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        voteTally =  VoteResult.parse(1, 1, resultMap);
    }

    public VoteResult getVoteTally() {
       return voteTally;
    }

    /**
     * Delegates to the stored tally's toRoleMap, so calling it before unpackResults throws
     * NullPointerException.
     */
    public Map<Long, Role>getRoleMap() {
        return this.getVoteTally().toRoleMap();
    }
}
