/*
 * Combines the team method table with the match broadcast registry into one staged result handler
 * that reports stage 1.
 */
package com.netease.pangu.werewolf.service.method.match2;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchBroadcastRegistry;
import com.netease.pangu.werewolf.service.method.team.TeamMethodTable;

public class MatchGroup extends StagedResultHandler {
    public MatchGroup() {
        super(new TeamMethodTable(), new MatchBroadcastRegistry());
    }

    @Override
    protected int getStage() {
        return 1;
    }
}
