/*
 * Builds the lookup that turns incoming match broadcasts into typed response objects: the
 * constructor registers eleven routes, each paired with the class whose getName returns that same
 * string.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

public class MatchBroadcastRegistry extends MapMessageFactory {

    public MatchBroadcastRegistry() {
        register("/broadcast/match/team/join", TeamJoinBroadcast.class);
        register("/broadcast/match/team/leave", TeamLeaveBroadcast.class);
        register("/broadcast/match/team/ready", TeamReadyBroadcast.class);
        register("/broadcast/match/fail", MatchFailBroadcast.class);
        register("/broadcast/match/start", MatchStartBroadcast.class);
        register("/broadcast/match/succ", MatchSuccBroadcast.class);
        register("/broadcast/match/cancel/unready", UnreadyCancelBroadcast.class);
        register("/broadcast/match/cancel/offline", OfflineCancelBroadcast.class);
        // The bare cancel route is a separate key from its unready and offline variants, so each
        // keeps its own class; a new broadcast needs an entry here matching its getName.
        register("/broadcast/match/cancel", CancelBroadcast.class);
        register("/broadcast/match/team/ready/cancel", TeamReadyCancelBroadcast.class);
        register("/broadcast/match/team/invite", TeamInviteBroadcast.class);
    }
}
