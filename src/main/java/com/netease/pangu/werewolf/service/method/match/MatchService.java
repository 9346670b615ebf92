/*
 * Builds a StagedResultHandler from the ready-match broadcast and response registries and reports
 * stage 3. The two registries key on different names, and the broadcast name carries a /broadcast
 * prefix.
 */
package com.netease.pangu.werewolf.service.method.match;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.match.broadcast.ReadyMatchBroadcastRegistry;
import com.netease.pangu.werewolf.service.method.match.response.ReadyMatchResponseRegistry;

public class MatchService extends StagedResultHandler {

    public MatchService() {
        super(new ReadyMatchBroadcastRegistry(),new ReadyMatchResponseRegistry());
    }

    @Override
    protected int getStage() {
        return 3;
    }

}
