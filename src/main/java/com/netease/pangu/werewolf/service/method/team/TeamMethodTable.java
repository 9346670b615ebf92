/*
 * Router that maps ten team and match-cancel paths to their response classes through register.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

public class TeamMethodTable extends TransactionalMethodRouter {

    public TeamMethodTable() {
        // Each path here is the same as the getName of the class it maps to, so changing a path
        // means changing it in both places to keep them matching.
        register("/match/team/create", CreateTeam.class);
        register("/match/team/join", JoinTeam.class);
        register("/match/team/match", MatchTeam.class);
        register("/match/team/leave", LeaveTeam.class);
        register("/match/team/ready", ReadyTeam.class);
        register("/match/cancel/team", CancelTeamMatch.class);
        register("/match/cancel/quick", CancelQuickMatch.class);
        register("/match/team/ready/cancel", CancelTeamReady.class);
        register("/match/team/all", AllTeams.class);
        register("/match/team/invite", InviteTeam.class);
    }
}
